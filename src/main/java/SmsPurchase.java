/*
 * A singleton that manages an SMS purchase screen and sends the purchase message. setStateCode
 * chooses which message screen drawMenu shows and marks the screen active. onKey closes the screen
 * or switches it to code "07". trySend, or run on its own thread, sends text built from the state
 * code to a fixed number through the Wireless Messaging API. If run's attempts all fail, it
 * switches to the "exit" screen, waits five seconds and ends the MIDlet.
 */
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsPurchase
implements Runnable {
    /**
     * Created lazily by getInstance, with no synchronisation.
     */
    private static SmsPurchase instance;
    /**
     * Chooses the screen drawn by drawMenu ("01", "07" or "exit") and forms the middle of the
     * message text. It is null until set.
     */
    private String stateCode;
    private boolean active = false;
    /**
     * Incremented each time run gives up. Because the check is >= 1, the first failed run already
     * exits.
     */
    private byte failCount = 0;
    private final String[] lifeMenu = {"\u63097\u952e\u589e\u52a0\u751f\u547d"};
    private final String[] buyMenu = new String[]{"\u53d1\u9001\u77ed\u4fe1\u4e70\u547d", "", "\u8d44\u8d39:1\u5143", "\u786e\u5b9a\u952e:\u53d1\u9001", "\u53f3\u8f6f\u952e:\u8fd4\u56de"};
    private final String[] nextLevelMenu = new String[]{"\u8fdb\u5165\u7cbe\u5f69\u4e0b\u4e00\u5173", "", "\u8d44\u8d39:1\u5143", "\u786e\u5b9a\u952e:\u53d1\u9001", "\u53f3\u8f6f\u952e:\u8fd4\u56de"};
    private final String[] exitMenu = new String[]{"\u6e38\u620f\u9000\u51fa", "", "\u53d1\u9001\u6d88\u606f\u5931\u8d25!", "\u6e38\u620f\u5373\u5c06\u9000\u51fa"};

    public boolean isActive() {
        return this.active;
    }

    public String getStateCode() {
        return this.stateCode;
    }

    private SmsPurchase() {
    }

    public static SmsPurchase getInstance() {
        if (SmsPurchase.instance == null) {
            SmsPurchase.instance = new SmsPurchase();
        }
        return SmsPurchase.instance;
    }

    /**
     * Wraps the code between "103" and "0". For example, "07" gives "103070".
     */
    private String buildCode(String code) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("103");
        stringBuffer.append(code);
        stringBuffer.append("0");
        return stringBuffer.toString();
    }

    /**
     * Always returns "JH030020".
     */
    private String buildTail() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("JH");
        stringBuffer.append("03");
        stringBuffer.append("002");
        stringBuffer.append("0");
        return stringBuffer.toString();
    }

    public void run() {
        String unusedFirst = null;
        String unusedSecond = null;
        String number = "900000001";
        // For state "07", the full text is "103070JH030020".
        String text = new StringBuffer().append(this.buildCode(this.stateCode)).append(this.buildTail()).toString();
        boolean sent = false;
        byte attempts = 0;
        // up to 8 attempts, waiting a second before each
        while (!(sent || attempts++ >= 8)) {
            GameUtils.waitFor(1000L, this);
            sent = this.sendSms(number, text);
        }
        if (!sent && ++this.failCount >= 1) {
            this.stateCode = "exit";
            this.active = true;
            GameUtils.waitFor(5000L, this);
            GameMIDlet.instance.notifyDestroyed();
        }
    }

    public boolean trySend() {
        String unusedFirst = null;
        String unusedSecond = null;
        String number = "900000001";
        String text = new StringBuffer().append(this.buildCode(this.stateCode)).append(this.buildTail()).toString();
        return this.sendSms(number, text);
    }

    private boolean sendSms(String number, String text) {
        MessageConnection messageConnection = null;
        try {
            String address = new StringBuffer().append("sms://").append(number).toString();
            messageConnection = (MessageConnection)Connector.open(address);
            // When the connection offers no text message, the method calls itself again with the
            // same arguments, with no limit on the number of calls.
            if (messageConnection.newMessage("text") == null) {
                return this.sendSms(number, text);
            }
            TextMessage textMessage = (TextMessage)messageConnection.newMessage("text");
            textMessage.setAddress(address);
            textMessage.setPayloadText(new StringBuffer().append("").append(text).toString());
            messageConnection.send(textMessage);
        }
        catch (IOException iOException) {
            // An IOException also retries through recursion, and that retry's result is returned
            // directly.
            return this.sendSms(number, text);
        }
        catch (Throwable throwable) {
        }
        // The method reports true whenever a connection was opened and then closed without error.
        // This includes the case where the send failed with a non-IO error.
        if (messageConnection != null) {
            try {
                messageConnection.close();
                return true;
            }
            catch (Exception exception) {
                return false;
            }
        }
        return false;
    }

    public void setStateCode(String code) {
        this.stateCode = code;
        this.active = true;
    }

    public void drawButtons(Graphics graphics) {
        graphics.setColor(0);
        // The method clears a black 128 by 128 area, draws the menu, then draws two white labels
        // on the bottom line. The second label is right-aligned using its own width.
        graphics.fillRect(0, 0, 128, 128);
        this.drawMenu(graphics);
        graphics.setColor(0xFFFFFF);
        graphics.drawString("\u786e\u5b9a", 0, 128 - GameUtils.smallFont.getHeight(), 0);
        graphics.drawString("\u8fd4\u56de", 128 - GameUtils.smallFont.stringWidth("\u8fd4\u56de"), 128 - GameUtils.smallFont.getHeight(), 0);
    }

    /**
     * -6 and -7 both close the screen. 55 and 35 are the MIDP codes for the 7 and # keys, and both
     * select state "07".
     */
    public void onKey(int keyCode) {
        switch (keyCode) {
            case -6: {
                this.active = false;
                break;
            }
            case -7: {
                this.active = false;
                break;
            }
            case 55: {
                this.setStateCode("07");
                break;
            }
            case 35: {
                this.setStateCode("07");
            }
        }
    }

    private void drawMenu(Graphics graphics) {
        if (this.stateCode.equals("01")) {
            // Centres the lines vertically. For example, 5 lines in a 14-pixel font give a top of
            // (128-70)/2 = 29.
            int top = (128 - this.nextLevelMenu.length * GameUtils.smallFont.getHeight()) / 2;
            GameUtils.drawMessageLines(graphics, this.nextLevelMenu, top);
        } else if (this.stateCode.equals("07")) {
            int top = (128 - this.buyMenu.length * GameUtils.smallFont.getHeight()) / 2;
            GameUtils.drawMessageLines(graphics, this.buyMenu, top);
        } else if (this.stateCode.equals("exit")) {
            int top = (128 - this.exitMenu.length * GameUtils.smallFont.getHeight()) / 2;
            GameUtils.drawMessageLines(graphics, this.exitMenu, top);
        }
    }

    public void drawLifeTip(Graphics graphics) {
        // Draws a band along the bottom, one font line high per entry, then draws the text over
        // it.
        SmsPurchase.fillTranslucentRect(graphics, 0, 128 - this.lifeMenu.length * GameUtils.smallFont.getHeight(), 128, this.lifeMenu.length * GameUtils.smallFont.getHeight(), -2013265920);
        GameUtils.drawMessageLines(graphics, this.lifeMenu, 128 - this.lifeMenu.length * GameUtils.smallFont.getHeight());
    }

    /**
     * Draws nothing when width or height is zero or less, or when the alpha byte is 0. A fully
     * opaque colour uses a plain fillRect. Any other alpha needs the Nokia DirectGraphics polygon
     * fill, which takes the ARGB value directly.
     */
    public static void fillTranslucentRect(Graphics graphics, int x, int y, int width, int height, int argb) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // -16777216 equals the mask 0xFF000000 itself, so this tests for an alpha byte of 0xFF.
        if ((argb & 0xFF000000) == -16777216) {
            graphics.setColor(argb);
            graphics.fillRect(x, y, width, height);
            return;
        }
        if ((argb & 0xFF000000) == 0) {
            return;
        }
        // partially transparent colour needs the Nokia graphics extension
        DirectUtils.getDirectGraphics(graphics).fillPolygon(new int[]{x, x + width, x + width, x}, 0, new int[]{y, y, y + height, y + height}, 0, 4, argb);
    }
}
