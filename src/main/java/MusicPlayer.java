/*
 * Wraps one MMAPI Player for a sound resource. load() opens the file from the classpath, picks a
 * MIME type from its extension, then realizes and prefetches it. Call setLoop() before start(),
 * since it is ignored once playing. release() stops and frees the player; after that the others do
 * nothing until load() is called again. Errors are printed or ignored, never thrown.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MusicPlayer {
    private Player player;
    
    public final void load(String filename) {
        try {
            InputStream is = this.getClass().getResourceAsStream(filename);
            String type = null;
            // 根据文件扩展名确定媒体类型
            if (filename.indexOf(".mid") != -1 || filename.indexOf(".MID") != -1) {
                type = "audio/midi";
            } else if(filename.indexOf(".wav") != -1){
                type = "audio/x-wav";
            } else if(filename.indexOf(".mp3") != -1 || filename.indexOf(".MP3") != -1){
                type = "audio/mpeg";
            }
            // An unmatched extension passes a null content type.
            player = Manager.createPlayer(is, type);
            
            // Realizing and prefetching here moves the setup delay from start() to loading.
            player.realize();
            player.prefetch(); 
            
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void setLoop(int count) {
        // MMAPI rejects a loop count change on a started player, so the call is skipped while
        // playing or after close.
        if(player != null && player.getState() != Player.CLOSED && player.getState() != Player.STARTED) {
            player.setLoopCount(count);
        }
    }
    
    public final void start() {
        try {
            if(player != null && player.getState() != Player.STARTED) {
                player.start();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    public final boolean isPlaying(){
        return player != null && player.getState() == Player.STARTED;
    }

    public final void release() {
        try {
            if(player != null) {
                // Only a started player needs stopping before its resources are freed.
                if(player.getState() == Player.STARTED){
                    player.stop();
                }
                // 关闭之后不能再调用 deallocate，因此先释放资源
                player.deallocate();
                player.close();
                // Clearing the field makes the other methods treat the player as absent.
                player = null;
            }
        } catch(Exception e) {
            
        }
    }
}
