import org.junit.Test;
public class ScratchTest {
    @Test public void l4() throws Exception {
        MainGameScreen game = Phone.play(4);
        Phone.walkTo(308);
        Phone.jump(49, 0); System.out.println("A " + Phone.describe() + " items " + TileTest.items(game) + " key " + Phone.get(game.menu, "keyCollected"));
        Phone.walkTo(190); System.out.println("B " + Phone.describe());
        Phone.waitFor(() -> game.paused); System.out.println("C " + Phone.describe() + " cleared " + game.pauseLayer.isCleared() + " msg " + RescueTest.message(game));
        Phone.closeMessage();
        Phone.walkTo(144); System.out.println("D " + Phone.describe());
        Phone.climb(Phone.UP); System.out.println("E " + Phone.describe());
        Phone.hold(Phone.LEFT);
        for (int i = 0; i < 30; i++) { Thread.sleep(40); System.out.print(game.player.x + ":" + game.phase + "/" + game.background.count() + " "); }
        System.out.println(); short[][] t = (short[][]) Phone.get(game.menu, "tiles"); System.out.println("tiles " + t[19][5] + " " + t[20][5] + " " + t[21][5] + " cleared " + game.pauseLayer.isCleared());
    }
}
