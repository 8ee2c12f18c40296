/*
 * Lists six sound file names; FILE_COUNT is taken from the array length, so it always matches the
 * list.
 */
package unnamed;

public final class SoundFiles {
    
    public static final String[] FILE_NAMES = new String[]{"background.mid", "confirm.wav", "lumdo.wav", "attack.wav", "trungdon.wav", "BanSung.wav"};
    public static final int FILE_COUNT = FILE_NAMES.length;


}
