/*
 * Draws the paged game-introduction and about screens: each page is a row of strings painted
 * centred and outlined on a black 176 by 220 area, followed by a page counter and two soft-key
 * labels. Callers choose the page through introPage or aboutPage before calling drawIntro or
 * drawAbout, and drawOutlinedText does the outlined drawing for both.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HelpScreen {

   private int width = 176;
   private int height = 220;
   private Font largeFont;
   private Font smallFont8;
   /**
    * Index of the introTexts row to draw, 0 to 11; a value outside that range makes drawIntro
    * throw ArrayIndexOutOfBoundsException.
    */
   int introPage;
   int aboutPage;
   private int topMargin = 25;
   private int aboutTopMargin = 30;
   /**
    * Twelve pages, which is why drawIntro prints a total of 12; a page may hold fewer lines, like
    * the last one with two.
    */
   private String[][] introTexts = new String[][]{{"== 游戏简介 ==", "自从上次被摩摩耻辱了", "两次之后，烂仔们一直", "怀恨在心，招纳了一些", "狐朋狗友，寻找机会报"}, {"== 游戏简介 ==", "仇。人算不如天算，烂", "仔们再次在球场偶遇摩", "摩，二话不说便掏出", "100大洋作为赌注，与"}, {"== 游戏简介 ==", "摩摩他们开展一场篮球", "恶斗。殊不知经历了两", "遭之后，摩摩已经练就", "了一身好武功，但始终"}, {"== 游戏简介 ==", "双拳难敌四手，就在这", "个关键的时候，精通跆", "拳道和体操的朋友小翔", "突然出现在球场，“以"}, {"== 游戏简介 ==", "多欺少是你们一贯的作", "风吗？哼哼!”得到小", "翔的帮助，摩摩也算松", "一口气，最终谁胜谁负"}, {"== 游戏简介 ==", "仍是未知之数……"}, {"== 操作说明 ==", "方向键上/数字键2:", "向上移动", "方向键下/数字键8:", "向下移动"}, {"== 操作说明 ==", "方向键左/数字键4:", "向左移动", "方向键右/数字键6:", "向右移动"}, {"== 操作说明 ==", "摩摩", "数字键1:烈焰脚", "数字键3:里无式", "带球时为必杀投篮", "数字键7:血咆哮"}, {"== 操作说明 ==", "小翔", "数字键1:凤凰脚", "数字键3:魔刃脚", "带球时为必杀投篮", "数字键7:乱舞脚"}, {"== 操作说明 ==", "数字键5 ：普通攻击", "/火球攻击 ", "左软键:\u3000确定", "右软键:\u3000返回"}, {"== 操作说明 ==", "数字键0:   投篮"}};
   private String[][] aboutTexts = new String[][]{{"  == 关于 ==", "示例互动软件", "工作室", "客服电话：", "000-00000000", "客服邮箱：", "support@publisher.example"}, {"  == 关于 ==", "内容提供：", "样例游戏开发", "团队"}};

   public HelpScreen() {
      // The large font is only used here to
      // measure footer and centred text.
      this.largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
      this.smallFont8 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   }

   final void drawIntro(Graphics graphics) {
      graphics.setClip(0, 0, this.width, this.height);
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.width, this.height);
      graphics.setColor(16777215);
      graphics.setFont(this.smallFont8);
      String[] lines = this.introTexts[this.introPage];

      for(int row = 0; row < lines.length; ++row) {
         int textX = GameCanvas.screenWidth / 2 - this.smallFont8.stringWidth(lines[row]) / 2;
         // Both branches give the same y for row 0; later rows step by 28, so row 4 sits at 25 +
         // 112 = 137.
         if (row == 0) {
            this.drawOutlinedText(graphics, lines[row], textX, this.topMargin, -65536, 16777215);
         } else {
            this.drawOutlinedText(graphics, lines[row], textX, this.topMargin + row * 28, -65536, 16777215);
         }
      }

      int page = this.introPage + 1;
      // Prints the 1-based page over the total at y 200, e.g. introPage 0 shows 1/12.
      graphics.drawString((new StringBuffer()).append(page).append("/").append(12).toString(), (this.width - this.largeFont.stringWidth((new StringBuffer()).append(page).append("/").append(12).toString())) / 2, this.height - 20, Graphics.TOP | Graphics.LEFT);
      // The return label is right-aligned against the 176-pixel width and the page-turn label sits
      // at x 6, both one large-font height plus 5 above the bottom.
      this.drawOutlinedText(graphics, "返回", this.width - this.largeFont.stringWidth("返回"), this.height - this.largeFont.getHeight() - 5, -65536, 16777215);
      this.drawOutlinedText(graphics, "翻页", 6, this.height - this.largeFont.getHeight() - 5, -65536, 16777215);
   }

   final void drawAbout(Graphics graphics) {
      graphics.setClip(0, 0, this.width, this.height);
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.width, this.height);
      graphics.setColor(16777215);
      graphics.setFont(this.smallFont8);
      String[] lines = this.aboutTexts[this.aboutPage];

      for(int row = 0; row < lines.length; ++row) {
         int textX = GameCanvas.screenWidth / 2 - this.smallFont8.stringWidth(lines[row]) / 2;
         // About lines start at y 30 and are 20 pixels apart, so on a seven-line page the last
         // line starts at 150.
         this.drawOutlinedText(graphics, lines[row], textX, this.aboutTopMargin + row * 20, -65536, 16777215);
      }

      int page = this.aboutPage + 1;
      graphics.drawString((new StringBuffer()).append(page).append("/").append(2).toString(), (this.width - this.largeFont.stringWidth((new StringBuffer()).append(page).append("/").append(2).toString())) / 2, this.height - 20, Graphics.TOP | Graphics.LEFT);
      this.drawOutlinedText(graphics, "返回", this.width - this.largeFont.stringWidth("返回"), this.height - this.largeFont.getHeight() - 5, -65536, 16777215);
      this.drawOutlinedText(graphics, "翻页", 6, this.height - this.largeFont.getHeight() - 5, -65536, 16777215);
   }

   // 绘制带1像素描边的文字；x为-1时水平居中
   public final void drawOutlinedText(Graphics graphics, String text, int x, int y, int outlineColor, int textColor) {
      if (x == -1) {
         x = (this.width - this.largeFont.stringWidth(text)) / 2;
      }

      // Resets the clip to the full area so a clip left by an earlier draw, such as
      // ImageFrame.paint, cannot cut the text.
      graphics.setClip(0, 0, this.width, this.height);
      graphics.setColor(outlineColor);
      // (x, y) is the text's top-left corner.
      graphics.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
      // Four copies offset by one pixel in each direction form the outline; the centred copy in
      // textColor is drawn last so it lies on top, and textColor stays the current colour
      // afterwards.
      graphics.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
      graphics.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
      graphics.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
      graphics.setColor(textColor);
      graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
   }
}
