/*
 * Tracks held keys as counters in a shared static array of 21 slots, indexed by logical key state.
 * translateKey turns a raw key code into a slot index in three steps. It first remaps codes per
 * GameCore.platform. While GameCore.instance is running, it then maps digit and letter keys onto
 * direction codes. Last, it folds the code into an index from 0 to 20. A press stores 1 in the
 * slot, and tick then counts held slots up once per call, so a slot's value tells how long the key
 * has been down.
 */
package Core;

public final class KeyState 
{
    public static char lastChar = 0;

    public static short[] keyStates = new short[21];

    public static int translateKey(int keyCode, short keyAction) 
    {
        int state = -1;
        // Codes of 32 or more are kept as the typed character; lower codes, including the negative
        // game keys, leave lastChar at 0.
        lastChar = (keyCode >= 32) ? (char)keyCode : 0;
        
        // platform-specific key code remapping
        if (GameCore.platform == 5) {
	        switch (keyCode) {
	            case -6: keyCode = -2; break;
	            case -5: keyCode = -4; break;
	            case -2: keyCode = -3; break;
	            case -20: keyCode = -5; break;
	            case -21: keyCode = -6; break;
	            case -22: keyCode = -7; break;
	            case -23: keyCode = -8; break;
	        }
		} else if (GameCore.platform == 6) {
			switch (keyCode) {
	            case -26: keyCode = -5; break;
	            case -1: keyCode = -6; break;
	            case -4: keyCode = -7; break;
	            case -62: keyCode = -4; break;
	            case -61: keyCode = -3; break;
	            case -60: keyCode = -2; break;
	            case -59: keyCode = -1; break;
			}
		} else if (GameCore.platform == 3) {
			if (keyCode == 113 || keyCode == 35 || keyCode == 81) { // #
				keyCode = -6;
			} else if (keyCode == 112 || keyCode == 64 || keyCode == 80) { // @
				keyCode = -7;
			}
		}
        
        // While the game runs, number-pad 2, 4, 5, 6 and 8 become the same negative codes as the
        // direction and fire keys, so they fold to states 12 to 15 and 18 below.
        if (GameCore.instance.running) {
	        switch (keyCode) {
	            case 50: keyCode = -1; break;
	            case 52: keyCode = -3; break;
	            case 53: keyCode = -5; break;
	            case 54: keyCode = -4; break;
	            case 56: keyCode = -2; break;
	        }
	        
	        if (GameCore.hasLetterKeys) {
		        int ch = lastChar;
		        // Lower-case letters are shifted to upper case, so each table below matches both
		        // cases.
		        if (lastChar >= 'a' && lastChar <= 'z') ch -= 32;
		        
		        if (GameCore.platform == 4) {
		        	switch (ch) {
		        		case 'X': keyCode = -2; break;
		        		case 'S': keyCode = -3; break;
		        		case 'D': keyCode = -5; break;
		        		case 'F': keyCode = -4; break;
		        		case 'E': keyCode = -1; break;
		        	}
		        } else if (GameCore.platform == 1) {
		        	switch (ch) {
		        		case 'B': keyCode = -2; break;
		        		case 'F': keyCode = -3; break;
		        		case 'G': keyCode = -5; break;
		        		case 'H': keyCode = -4; break;
		        		case 'T': keyCode = -1; break;
		        	}
		        } else if (GameCore.platform == 7) {
		        	switch (ch) {
		        		case 'C': keyCode = -2; break;
		        		case 'D': keyCode = -3; break;
		        		case 'F': keyCode = -5; break;
		        		case 'G': keyCode = -4; break;
		        		case 'R': keyCode = -1; break;
		        	}
		        }
	        }
        }
        
        switch (keyCode) {
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
			// Digit characters map to states 0 to 9, e.g. '7' (55) gives 7, and keyCode is reduced
			// to the digit too.
			state = (keyCode -= '0'); break;
        case '*': 	state = 11; break;
        case '#': 	state = 10; break;

        case -1: case 1: state = 12; break;
        case -2: case 6: state = 13; break;
        case -3: case 2: state = 14; break;
        case -4: case 5: state = 15; break;

        case -8:
		case 8: state = 16; break;
		case -11: state = 17; break;

        case 10: case 13: case -5: state = 18; break;
        case -6: state = 19; break;
        case -7: state = 20; break;
        }

        if (state != -1) {
            // Action -2 stores 1, which tick then counts up; any other action stores 0. Unmapped
            // codes leave the array untouched and return -1.
            keyStates[state] = (short)((keyAction == -2) ? 1 : 0);
        }

        return state;
    }
    
    public static boolean isPressed(short key) 
    {
        return (keyStates[key] > 0);
    }

    public static int getState(short key) 
    {
        return keyStates[key];
    }

    public static void clearAll() 
    {
        for (int n = 0; n < keyStates.length; n++) {
            keyStates[n] = 0;
        }
    }

    public static void releaseKey(short key) 
    {
        keyStates[key] = 0;
    }
    
    public static void pressKey(int index) 
    {
        // An in-range index marks that slot held without restarting its count; any other value is
        // treated as a raw key code and translated as a press.
        if (index >= 0 && index < keyStates.length) {
            if (keyStates[index] == 0) {
                keyStates[index] = 1;
            }
        } else {
            translateKey(index, (short) -2);        	
        }
    }
    

    public static void tick()
    {
        for (int i = 0; i < keyStates.length; i ++) {
            // Stopping at Short.MAX_VALUE keeps a long hold from wrapping negative, which
            // isPressed would read as released.
            if (keyStates[i] > 0 && keyStates[i] < Short.MAX_VALUE) {
                ++ keyStates[i];
            }
        }
    }
}
