/*
 * Shows one canned message in a rounded box centred on the screen. setMessage picks the text by
 * id, with id 5 choosing a level title by game.level, and returns to the first page; draw renders
 * the current page, and nextPage advances while pages remain. Every message here has exactly one
 * page, so nextPage returns false at once. An id or level without a case leaves pages as it was.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MessageBox {
   private byte messageId;
   private byte pageIndex;
   /**
    * The outer index is the page, and the inner array holds the lines drawn together on that page.
    */
   private String[][] pages;
   private Font font;
   private MainGameScreen game;

   public MessageBox(MainGameScreen game) {
      this.font = GameUtils.smallFont;
      this.game = game;
   }

   public final void setMessage(byte id) {
      this.messageId = id;
      switch(this.messageId) {
      case 1:
         this.pages = new String[][]{{"保存游戏成功。"}};
         break;
      case 2:
         this.pages = new String[][]{{"跳起踩踏按钮", "可以触发机关"}};
         break;
      case 3:
         this.pages = new String[][]{{"收集三个箱子", "过关后就有机", "会获得奖励"}};
         break;
      case 4:
         this.pages = new String[][]{{"D2继续前进吧!"}};
         break;
      case 5:
         switch(this.game.level) {
         case 1:
            this.pages = new String[][]{{"T迷幻大陆", "拿到钥匙打开", "门，游戏过关"}};
            break;
         case 2:
            this.pages = new String[][]{{"T暮色森林", "救出恐龙宝宝", "拿到钥匙过关"}};
            break;
         case 3:
            this.pages = new String[][]{{"T燃烧平原", "拿到钥匙打开", "门，游戏过关"}};
            break;
         case 4:
            this.pages = new String[][]{{"T恶魔之谷", "救出恐龙宝宝", "拿到钥匙过关"}};
            break;
         case 5:
            this.pages = new String[][]{{"T恶魔之森", "拿到钥匙打开", "门，游戏过关"}};
            break;
         case 6:
            this.pages = new String[][]{{"T幽冥密林", "拿到钥匙打开", "门，游戏过关"}};
            break;
         case 7:
            this.pages = new String[][]{{"T死亡沼泽", "救出恐龙宝宝", "拿到钥匙过关"}};
            break;
         case 8:
            this.pages = new String[][]{{"T魑魅之渊", "救出恐龙宝宝", "拿到钥匙过关"}};
            break;
         case 9:
            this.pages = new String[][]{{"T龙的归宿", "救出恐龙宝宝", "拿到钥匙过关"}};
            break;
         }
         break;
      case 6:
         this.pages = new String[][]{{"跳起踏在弹簧", "上，可以跳到", "上面的高台"}};
         break;
      case 7:
         this.pages = new String[][]{{"没有拿到钥匙", "无法打开门"}};
         break;
      case 8:
         this.pages = new String[][]{{"恭喜你，成功", "营救恐龙宝宝"}};
         break;
      case 9:
         this.pages = new String[][]{{"不能过关，还", "有营救任务没", "有完成"}};
         break;
      case 10:
         this.pages = new String[][]{{"很遗憾你没有", "获得奖励，下", "次继续努力"}};
         break;
      case 11:
         this.pages = new String[][]{{"恭喜你获得奖", "励一条生命"}};
         break;
      case 12:
         this.pages = new String[][]{{"获得抽奖机会", "左右键选箱子", "确定键看结果"}};
      }

      // pageIndex resets even when no case matched.
      this.pageIndex = 0;
   }

   public final void draw(Graphics graphics) {
      this.drawText(graphics, this.pages);
   }

   private final void drawBox(Graphics graphics, int boxX, int boxY, int boxWidth, int boxHeight) {
      // A black fill with a white outline, both with 10-pixel corner arcs.
      graphics.setColor(0);
      graphics.fillRoundRect(boxX, boxY, boxWidth, boxHeight, 10, 10);
      graphics.setColor(16777215);
      graphics.drawRoundRect(boxX, boxY, boxWidth, boxHeight, 10, 10);
   }

   private final void drawText(Graphics graphics, String[][] text) {
      // Allows one font line per text line plus one more for padding, half of which ends up above
      // the text through the start offset below.
      int boxHeight = this.font.getHeight() * text[this.pageIndex].length + this.font.getHeight();
      // The width comes from a fixed sample string plus 20, not from the message, so every box is
      // equally wide.
      int boxWidth = this.font.stringWidth("成这次的任务你") + 20;
      // centre the box on the 176x204 screen
      int boxX = (176 - boxWidth) / 2;
      // Centres the box vertically in 204. Example: a height of 48 gives boxY 78.
      int boxY = (204 - this.font.getHeight() * (text[this.pageIndex].length + 1)) / 2;
      this.drawBox(graphics, boxX, boxY, boxWidth, boxHeight);
      // Text starts half a font line below the box top and is drawn in red (0xFF0000).
      GameUtils.drawTextLines(graphics, text[this.pageIndex], 0, text[this.pageIndex].length, boxY + this.font.getHeight() / 2, this.font, 16711680);
   }

   public final boolean nextPage() {
      // On the last page this reports false and leaves pageIndex where it is.
      if (this.pageIndex >= this.pages.length - 1) {
         return false;
      } else {
         ++this.pageIndex;
         return true;
      }
   }
}
