/**
 * Settings shared by the whole game. Building either fighter sets mode to 1.
 */
public final class GameConfig {
   static int mode;
}
