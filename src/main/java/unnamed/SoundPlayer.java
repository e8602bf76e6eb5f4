/*
 * Plays MIDI resources named by track index, for example "/2.mid" for track 2, through one MMAPI
 * Player at a time. play records the track and loop count even when muted or when the index is -1,
 * so resume can restart an endless track later. release stops, deallocates and closes the current
 * player. setMuted(true) releases at once, while unmuting plays nothing until play or resume is
 * called. playerUpdate does nothing, so playing changes only in play and release.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer
				implements PlayerListener
{
				public final void playerUpdate(Player player, String event, Object eventData)
				{
				}

				/**
				 * Set to the most recently constructed object and registered as the listener on
				 * each new player.
				 */
				private static SoundPlayer instance = null;
				public boolean muted = false;
				public int currentTrack = 0;
				public Player player = null;
				public int loopCount = 0;
				/**
				 * Starts at 100, the top of the VolumeControl 0 to 100 range.
				 */
				private int volume = 0;
				public VolumeControl volumeControl = null;
				/**
				 * Indexed by track, so valid tracks are 0 to 6; a larger index throws inside
				 * play's try and is only printed.
				 */
				public static final String[] mimeTypes = new String[]{
								"audio/midi",
								"audio/midi",
								"audio/midi",
								"audio/midi",
								"audio/midi",
								"audio/midi",
								"audio/midi"
				}; 
				public boolean playing = false; 
				
				public SoundPlayer(){ 
								instance=this;
								volume = 100; 
								currentTrack=-1;
								loopCount = -1;
								muted=false;
				} 
				public final void release(){ 
								try{
												if(player != null)
												{
																// stop moves a started player to PREFETCHED, so the
																// next check then deallocates it.
																if(player.getState() == Player.STARTED)
																{
																				player.stop();
																}
																if(player.getState() == Player.PREFETCHED)
																{
																				player.deallocate();
																}
																player.close();
																player = null;
																playing = false;
												}
								}catch(Exception e){
								} 
				}

				// a loop count of -1 plays the track endlessly
				public final void play(int index, int loop){
								// Stored before the early returns so resume knows the last
								// requested track.
								currentTrack=index; 
								loopCount=loop; 
								if(index==-1) return;
								if(muted) return;
								// Releases the old player first, so only one plays at a time.
								release(); 
								try{
												player=Manager.createPlayer(this.getClass().getResourceAsStream("/" + index + ".mid"),mimeTypes[index]);
												// Realizes and then prefetches before start, moving
												// the player through each state in turn.
												if(player.getState()==Player.UNREALIZED) player.realize();
												if(player.getState()==Player.REALIZED) player.prefetch();
												player.addPlayerListener(instance);
												player.setLoopCount(loop);
												volumeControl=null;
												volumeControl=(VolumeControl)player.getControl("VolumeControl");
												volumeControl.setLevel(volume); 
												player.start();
												playing=true;
								}catch(Exception e){
									System.out.println("sound:"+e.toString());
								}
				} 
				public final void setMuted(boolean m){ 
								muted=m; 
								if(muted) release(); 
				} 
				public final void reset(){
								currentTrack=-1; 
								loopCount=-1; 
								release(); 
				}
				public final void resume()
				{
								// Only endless tracks, with loop count -1, are restarted.
								if(loopCount == -1) play(currentTrack, loopCount);
				}

}
