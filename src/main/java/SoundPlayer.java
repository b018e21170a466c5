import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundPlayer implements PlayerListener {
	Player player;

	public final void stopPlayer() {
		// Only a running player is stopped; any other state or a null
		// player does nothing.
		if (player != null && player.getState() == Player.STARTED) {
			try {
				player.stop();
				System.out.println(new StringBuffer("The Player stoped here:")
						.append(player.getMediaTime()).toString());
			} catch (MediaException me) {
				me.printStackTrace();
				System.out.println(me);
			}
			return;
		}
	}

	public final void playerUpdate(Player player, String string, Object object) {
	}
}
