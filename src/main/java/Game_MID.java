/*
 * Serves as the MIDlet entry point: the first startApp builds a GameCanvas, makes it the current
 * display and starts its thread, while pauseApp switches the canvas to its pause or loading state
 * depending on whether loading has finished.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏midlet主类，负责启动、暂停处理以及创建游戏画布。
 */
public class Game_MID extends MIDlet {
   private GameCanvas gameCanvas;
   private Display display;
   /**
    * Static, so it survives across startApp calls; this class raises it only once, which sends
    * every later start down the resume path.
    */
   public static int launchCount = 0;
   public static Game_MID instance;

   protected void destroyApp(boolean unconditional) {
   }

   /**
    * loaded is set by ResourceLoader once loading ends. Before that, a pause returns to the
    * loading state and restarts the load counter.
    */
   protected void pauseApp() {
      if (this.gameCanvas.loaded) {
         this.gameCanvas.state = GameCanvas.STATE_PAUSE;
      } else {
         this.gameCanvas.state = GameCanvas.STATE_LOADING;
         this.gameCanvas.frameCounter = 0;
         this.gameCanvas.menuIndex = 0;
      }
   }

   protected void startApp() {
      if (launchCount == 0) {
         // 仅在第一次启动时创建并启动画布
         this.initialize();
         this.gameCanvas.startThread();
         ++launchCount;
      } else {
         this.resumeGame();
      }
   }

   public void createCanvas() {
      // 初始化单例与画布
      instance = this;
      this.gameCanvas = new GameCanvas(this);
      // 显示主游戏画布
      this.display = Display.getDisplay(this);
      // Display.getDisplay returns the display tied to this MIDlet, so setCurrent shows the canvas
      // there.
      this.display.setCurrent(this.gameCanvas);
   }

   public void resumeGame() {
   }

   public void initialize() {
      this.createCanvas();
   }

   public void resume() {
      this.resumeGame();
   }
}
