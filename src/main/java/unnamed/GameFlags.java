/*
 * Holds a single global counter, pickedUpMoney, as a static field.
 */
package unnamed;

public final class GameFlags {

    public static int pickedUpMoney;
}
