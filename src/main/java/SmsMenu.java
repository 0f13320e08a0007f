/*
 * Offers paid SMS actions in a game. A state code picks the menu screen, and sending turns that
 * code, wrapped in fixed text, into a text message over the wireless messaging API. The shared
 * instance keeps the state and an active flag: setScreenState raises the flag and handleKey clears
 * it. The state must be set before run or trySend build the message. Drawing helpers paint on a
 * 176 by 204 area.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsMenu implements Runnable {
    private static SmsMenu instance;
    private String screenState;
    private boolean active = false;
    /**
     * Counts runs of run() in which every attempt failed; it starts at 0, so the first such run
     * already meets the exit test.
     */
    private byte retryCount = 0;

    private final String[] lifeMenuLines = {"按7键增加生命"};
    private final String[] buyMenuLines = {"发送短信买命", "", "资费:1元", "确定键:发送", "右软键:返回"};
    private final String[] nextLevelMenuLines = {"进入精彩下一关", "", "资费:1元", "确定键:发送", "右软键:返回"};
    private final String[] exitMenuLines = {"游戏退出", "", "发送消息失败!", "游戏即将退出"};

    public boolean isActive() {
        return active;
    }

    public String getScreenState() {
        return screenState;
    }

    private SmsMenu() {
    }

    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static SmsMenu getInstance() {
        if (instance == null) {
            instance = new SmsMenu();
        }
        return instance;
    }

    /**
     * Puts the state code between fixed text, so state "07" gives "203" + "07" + "0".
     */
    private String buildSmsNumber(String number) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("203");
        buffer.append(number);
        buffer.append("0");
        return buffer.toString();
    }

    private String buildCode() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("JH");
        buffer.append("03");
        buffer.append("002");
        buffer.append("0");
        return buffer.toString();
    }

    /**
     * Tries up to eight sends, waiting one second before each; the post-increment lets attempt
     * values 0 through 7 pass the test.
     */
    public void run() {
        String address = "555000123";
        String serviceNumber = buildSmsNumber(screenState);
        String code = buildCode();
        String message = serviceNumber + code;
        boolean sent = false;
        byte attempt = 0;
        while (!sent && attempt++ < 8) {
            GameUtils.waitFor(1000L, this);
            sent = sendSms(address, message);
        }
        // When every attempt fails, the exit screen is shown for five seconds and then the MIDlet
        // is destroyed.
        if (!sent) {
            retryCount++;
            if (retryCount >= 1) {
                screenState = "exit";
                active = true;
                GameUtils.waitFor(5000L, this);
                GameMIDlet.instance.notifyDestroyed();
            }
        }
    }

    /**
     * Builds the same message as run, but makes one attempt on the caller's thread with no wait.
     */
    public boolean trySend() {
        String address = "555000123";
        String serviceNumber = buildSmsNumber(screenState);
        String code = buildCode();
        String message = serviceNumber + code;
        return sendSms(address, message);
    }

    private boolean sendSms(String number, String text) {
        MessageConnection connection = null;
        try {
            String address = "sms://" + number;
            connection = (MessageConnection) Connector.open(address);
            if (connection.newMessage("text") == null) {
                // A null message here, or an IOException below, leads to a fresh call with the
                // same arguments, which opens a new connection.
                return sendSms(number, text);
            }
            TextMessage msg = (TextMessage) connection.newMessage("text");
            msg.setAddress(address);
            msg.setPayloadText("" + text);
            connection.send(msg);
        } catch (IOException ex) {
            return sendSms(number, text);
        } catch (Throwable ex) {
        }
        // Success is reported only once the connection has been closed cleanly
        if (connection != null) {
            try {
                connection.close();
                return true;
            } catch (Exception closeEx) {
                return false;
            }
        }
        return false;
    }

    public void setScreenState(String screen) {
        this.screenState = screen;
        active = true;
    }

    /**
     * Clears the area to black and draws the state's text. It then puts the soft-key labels in
     * white at the bottom corners, measuring the right label's width to align it.
     */
    public void drawScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 176, 204);
        drawMenuText(g);
        g.setColor(0xFFFFFF);
        g.drawString("确定", 0, 204 - GameUtils.smallFont.getHeight(), 0);
        g.drawString("返回", 176 - GameUtils.smallFont.stringWidth("返回"), 204 - GameUtils.smallFont.getHeight(), 0);
    }

    /**
     * 35 and 55 are the MIDP Canvas key codes for the pound and 7 keys, and they open the "07" buy
     * screen. 21 and 22 only close the menu, and other codes are ignored.
     */
    public void handleKey(int code) {
        switch (code) {
            case 21:
                active = false;
                return;
            case 22:
                active = false;
                return;
            case 35:
            case 55:
                setScreenState("07");
                return;
        }
    }

    /**
     * Centers the lines vertically: five lines with a 16-pixel font give top = (204 - 80) / 2 =
     * 62. Other states draw no text.
     */
    private void drawMenuText(Graphics g) {
        if (screenState.equals("01")) {
            int top = (204 - nextLevelMenuLines.length * GameUtils.smallFont.getHeight()) / 2;
            GameUtils.drawMessageLines(g, nextLevelMenuLines, top);
        } else if (screenState.equals("07")) {
            int top = (204 - buyMenuLines.length * GameUtils.smallFont.getHeight()) / 2;
            GameUtils.drawMessageLines(g, buyMenuLines, top);
        } else if (screenState.equals("exit")) {
            int top = (204 - exitMenuLines.length * GameUtils.smallFont.getHeight()) / 2;
            GameUtils.drawMessageLines(g, exitMenuLines, top);
        }
    }

    /**
     * Shades a strip as tall as the hint lines at the bottom edge, then draws the hint over it.
     */
    public void drawLifeMenu(Graphics g) {
        fillAlphaRect(g, 0, 204 - lifeMenuLines.length * GameUtils.smallFont.getHeight(), 176, lifeMenuLines.length * GameUtils.smallFont.getHeight(), 0x88000000);
        GameUtils.drawMessageLines(g, lifeMenuLines, 204 - lifeMenuLines.length * GameUtils.smallFont.getHeight());
    }

    public static void fillAlphaRect(Graphics g, int x, int y, int width, int height, int color) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // Keeps only the alpha byte; a fully opaque colour takes the plain fillRect path.
        if (((-16777216 & color) ^ 0xFF000000) == 0) {
            g.setColor(color);
            g.fillRect(x, y, width, height);
            return;
        }
        // Zero alpha draws nothing. A partial alpha such as 0x88 from drawLifeMenu needs an ARGB
        // buffer drawn with alpha processing.
        if ((-16777216 & color) != 0) {
            int rows;
            int pixels[] = new int[width * height];
            pixels[0] = color;
            // Fill the buffer by repeatedly doubling the already-filled prefix
            int copied = 1;
            while (copied < pixels.length) {
                rows = copied;
                if (copied + rows > pixels.length) {
                    rows = pixels.length - copied;
                }
                System.arraycopy(pixels, 0, pixels, copied, rows);
                copied += rows;
            }
            g.drawRGB(pixels, 0, width, x, y, width, height, true);
        }
    }
}
