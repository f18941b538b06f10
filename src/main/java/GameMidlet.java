/*
 * Hosts the game as a MIDlet: startApp builds one shared GameCanvas and shows it, pauseApp moves
 * screenState 9 to 11, and destroyApp saves when edition is 1.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
    public static GameMidlet instance; //MIDlet instance 元游戏实例
    public static GameCanvas gameView; //Game Canvas 游戏画布
    public GameMidlet() {
        instance = this;
    }

    public final void startApp() {
        if (gameView == null)
            gameView = new GameCanvas();
        Display.getDisplay(this).setCurrent(gameView);
    }

    public final void pauseApp() {
        if (GameCanvas.screenState == 9)
            GameCanvas.screenState = 11;
    }

    public final void destroyApp(boolean unconditional) {
        if (GameCanvas.edition == 1)
            GameCanvas.saveGame(false);
    }

    /* Exit the game immediately */
    public static void quit() {
        // Runs destroyApp before notifying the platform, then clears the static instance.
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
