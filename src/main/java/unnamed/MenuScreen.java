/*
 * Drives the title flow on a 176 by 208 area; update, render and the two key handlers each branch
 * on state, and while delegating they forward to the help screen instead. Background track 2 is
 * restarted over two updates: a stopped player sets musicPending and the next update plays it.
 * Menu choices either set a flag that update acts on, change state, hand over to the help screen,
 * or shut down. load must run before the cover is left, because layoutMenu reads menuImages[0].
 */
package unnamed;

import Engine.Midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Title screen and main menu. State 0 is the cover, 1 the menu, 2 the sound setting and 3 the
 * ranking. While delegating is set, all calls pass to helpScreen.
 */
public final class MenuScreen extends Screen
{ 
				/**
				 * cnt counts updates for the hint blink, selectedItem runs 0 to 5 with wraparound,
				 * and savedSoundOn is the setting restored when the sound screen is cancelled.
				 */
				private int state=-1; private int cnt=0; private int selectedItem=0; private boolean showHint=true; public boolean soundOn=true; public boolean savedSoundOn=true;

				public Image coverImage=null; 
				public Image hintImage=null; 
				public Image sliderImage=null; 
				public Image cursorImage=null; 
				/**
				 * Index 0 is the normal strip and 1 the highlighted one; each holds the six item
				 * images stacked vertically.
				 */
				public Image[] menuImages=new Image[2]; 
				public Image menuBarImage=null;

				/**
				 * Top y of each of the six items, filled by layoutMenu.
				 */
				public int[] itemY=new int[6];
				public int itemHeight=0; 
				public int itemWidth=0; 
				public HighScores highScores;

				/**
				 * Set by the start item; the switch to the game screen then happens in the next
				 * update, not in the key handler.
				 */
				private boolean startRequested=false; 
				private boolean musicPending=false; 
				/**
				 * Only ever set to true in this class.
				 */
				public boolean delegating=false; 

				static{
								int[] columnOffsets={0, 32, 78, 128, 178, 232, 324};
								int[] rowOffsets={0, 25, 49, 61, 74, 88};
				}

				public MenuScreen(){
								state=0;
				}
				
				private void playSound(final int track){
								owner.soundPlayer.play(track, -1);
				}
				private void stopSound(){
								owner.soundPlayer.release();
				}

				// spreads the six menu items evenly over a 95 pixel high area starting at y=95
				private void layoutMenu()
				{ 
								// For a 60-pixel strip, itemHeight is 10, the gap is (95-60)/5 =
								// 7, and itemY becomes 95, 112, 129, 146, 163, 180, so the last
								// item ends at 190; integer division leaves any remainder below
								// the last item.
								itemHeight=menuImages[0].getHeight()/6;
								itemWidth=menuImages[0].getWidth();
								int space=95-(itemHeight*6); 
								space/=5; 
								for(int i=0; i<6; i++) itemY[i]=95+(itemHeight+space)*i;
				}

				private void drawSoundSetting(Graphics g) 
				{
								g.drawImage(sliderImage, 88, 140, Graphics.TOP|Graphics.HCENTER);
								// The cursor sits 18 pixels right of centre for on and 18 left for
								// off.
								g.drawImage(cursorImage, 88+(soundOn?18:-18), 172, Graphics.TOP|Graphics.HCENTER);
				}

				private void drawMenu(Graphics g) 
				{
								Image menuImage;
								for(int i=0; i<6; i++){ 
												menuImage=(i==selectedItem)?menuImages[1]:menuImages[0];
												// Centres the item in a 74-pixel column starting at
												// x=52; the source offset itemHeight*i cuts the i-th
												// slice out of the strip.
												Sprite.drawImageRegion(g, menuImage, 52 + (74-itemWidth)/2, itemY[i], 0, itemHeight*i, itemWidth, itemHeight);
								}
				}

				/**
				 * The clip stays set to this rectangle for later drawing; render clears the full
				 * screen first, which resets the clip each frame.
				 */
				private static void fillArea(Graphics g, int x, int y, int w, int h, int color){
								g.setColor(color);
								g.setClip(x, y, w, h); 
								g.fillRect(x, y, w, h);
				}

				public final void render(Graphics g)
				{ 
								// Clears the screen even while delegating, so the help screen
								// draws on black.
								fillArea(g, 0, 0, 176, 208, 0x000000); 
								if(delegating){ 
												owner.helpScreen.render(g); 
												return; 
								}
								switch(state)
								{ 
												case 0: // cover with blinking hint
														g.drawImage(coverImage, 0, 0, Graphics.LEFT|Graphics.TOP);
														if(showHint){ 
																		g.drawImage(hintImage, 88, 190, Graphics.TOP|Graphics.HCENTER);
														}
														break;

												case 1: // main menu
												case 2: // sound setting
												case 3: // ranking
														g.drawImage(menuBarImage, 0, 0, Graphics.LEFT|Graphics.TOP);
														drawMenu(g); 
														if(state==2) drawSoundSetting(g); 
														else if(state==3) MenuUi.drawRanking(g, false, HighScores.scores);
														break; 
								} 
				} 
				
				public final void load(){
								coverImage=loadImage("cover");
								hintImage=loadImage("hint"); 
								menuBarImage=loadImage("mb"); 
								sliderImage=loadImage("s1"); 
								cursorImage=loadImage("cursor");
								menuImages[0]=loadImage("menu0"); 
								menuImages[1]=loadImage("menu1");
								// The sound setting starts from the player's mute flag.
								soundOn=!owner.soundPlayer.muted;
								highScores=new HighScores();
				} 
				/**
				 * Returns null if the resource is missing or cannot be decoded.
				 */
				private static Image loadImage(String name){
								Image img=null;
								try { 
												img=Image.createImage("/"+name+".png"); 
								} catch(Exception e){ 
								} 
								return img;
				} 
				
				public final void unload(){
								coverImage=null;
								hintImage=null;
								sliderImage=null;
								cursorImage=null;
								menuImages[1]=menuImages[0]=null;
								menuBarImage=null;
								stopSound();
								highScores=null;
				}

				public final void update(){
								if(delegating){ 
												owner.helpScreen.update();
												return; 
								}
								if(owner.soundPlayer!=null){
												try{
																// Turning sound on takes two updates: one marks
																// music as pending, the next plays it, and a pending
																// play happens even if sound was turned off in
																// between.
																if(musicPending){ 
																				playSound(2); 
																				musicPending=false; 
																}else if(soundOn && !owner.soundPlayer.playing){
																				musicPending=true; 
																}else if(!soundOn && owner.soundPlayer.playing) stopSound();
												}catch(Exception e1){
												}
								}
								if(startRequested){ 
												startRequested=false; 
												// Resets to the cover, so the next showing of the
												// menu starts there.
												state=0;
												owner.showScreen(owner.gameScreen); 
												return; 
								} 
								
								switch(state){ 
												case 0: 
														cnt++; 
														// The hint toggles every five updates, one full
														// blink every ten.
														if(cnt==5){ 
																		cnt=0; 
																		showHint=!showHint; 
														}
														break; 
								}
				} 
				
				/**
				 * Items are start, sound, two help entries, ranking and exit, in index order.
				 */
				private void handleSelection(){ 
								switch(selectedItem){ 
												case 0: startRequested=true; break; 
												case 1: savedSoundOn=soundOn; state=2; break; 
												// Items 2 and 3 load the same helpScreen. Only item
												// 2 sets preferPrimaryText.
												case 2: case 3: 
														owner.helpScreen.fromMainMenu = true;
														owner.helpScreen.preferPrimaryText=(selectedItem==2);
														owner.helpScreen.load(); 
														delegating=true; 
														break; 
												// Lays out the ranking before state 3 draws it.
												case 4: MenuUi.initLayout(); state=3; break;  
												case 5: Midlet.shutdown(); break;
								} 
				} 
				
				public final void onKeyPressed(int key){
								// The help screen gets the raw key, not this translated action.
								int actionKey=toGameAction(key); 
								
								if(delegating){
												owner.helpScreen.onKeyPressed(key);
												return; 
								} 
								
								switch(state){ 
												case 0: 
														break; 
												case 1: 
														switch(actionKey){
																		case -6: case MainCanvas.FIRE: // left soft key or fire
																				if(state==1) handleSelection();
																				break;
														}
														break; 
												case 2: 
														if(actionKey==-7){ // right soft key discards the change
																		soundOn=savedSoundOn;
																		state=1; 
																		break;
														}
														switch(actionKey){
																		case -6: case MainCanvas.FIRE: 
																				// Confirming writes the choice to MenuUi and the
																				// player, and makes it the new value to restore on
																				// cancel.
																				MenuUi.setSoundOn(soundOn);
																				owner.soundPlayer.setMuted(!soundOn);
																				savedSoundOn=soundOn;
																				state=1; 
																				break;
																		// Either direction toggles, since there are only two
																		// positions.
																		case MainCanvas.LEFT: case MainCanvas.RIGHT: 
																				soundOn=!soundOn;
																				break;
														}
														break; 
												case 3: 
														switch(actionKey){
																		// Either soft key or fire closes the ranking.
																		case -7: case -6: case MainCanvas.FIRE:
																				state=1; 
																				break;
														}
														break; 
								}
				} 
				
				public final void onKeyReleased(int key){
								int actionKey=toGameAction(key); 
								
								if(delegating){ 
												owner.helpScreen.onKeyReleased(key);
												return; 
								}
								
								switch(state){ 
												case 0: 
														// Presses are ignored in state 0 and the cover is
														// left on release, so the key that dismisses the
														// cover cannot also select a menu item.
														state=1; 
														layoutMenu(); 
														break; 
												case 1: 
														switch(actionKey){ 
																		case MainCanvas.UP: selectedItem--;
																				// UP from the first item wraps to the last, and DOWN
																				// from the last wraps to the first.
																				if(selectedItem<0) selectedItem=5;
																				break;
																		case MainCanvas.DOWN: selectedItem++; 
																				if(selectedItem==6) selectedItem=0; 
																				break; 
														} 
														break; 
										} 
				} 
				public final void onShow()
				{
								// Restarts track 2 when the menu becomes visible, if sound is on.
								if(soundOn && owner.soundPlayer!=null) playSound(2);
				}
				public final void onHide()
				{
								if(soundOn && owner.soundPlayer!=null) stopSound();
				}
				public final boolean isReady(){
								return false;
				}
}
