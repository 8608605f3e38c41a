package oracle.ide.controller;

/**
 * Stand-in for the host IDE's MenuConstants: the menu section of add-ins under Help.
 */
public final class MenuConstants {
    public static final float SECTION_HELP_ADDINS = 9.0f;

    private MenuConstants() {
    }
}
