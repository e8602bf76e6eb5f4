/*
 * Shows up to four logo images centred on a white 176 by 208 screen, each for 15 updates, then
 * switches to the menu screen. load loads the logos that exist and counts them. update advances
 * through them and sets done after the last one, and the update after that switches to the menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Screen
{
				private Image[] logoImages;
				private byte currentLogo;

				public int logoCount;
				public static final int[] baseDurations = new int[]{15, 15, 15, 15};
				public int[] durations;
				public int frameTimer;

				public boolean done;

				public SplashScreen(){
								done=false;
								logoCount = 0;
								frameTimer = 0;
								durations=new int[4];
				}

				public final void load()
				{
								try
								{
												for (int i = 0; i < 4; i++) durations[i] = baseDurations[i];

												currentLogo = 0;
												logoImages = new Image[4];

												for(int i = 0; i < 4; i++)
												{
																logoImages[i] = null;
																try
																{
																				// Stores at logoCount rather than i, so missing
																				// files leave no gaps: if logo2 is missing, logos 1,
																				// 3 and 4 land at 0, 1 and 2 and logoCount is 3.
																				logoImages[logoCount] = Image.createImage("/logo" + (i + 1) + ".png");
																				if (logoImages[logoCount] != null) logoCount++;
																}
																catch (Exception e){
																}
												}

												done = false;
												frameTimer = 0;
								}
								catch(Exception e)
								{
								}
				}
				public final void update(){
								if(done) owner.showScreen(owner.menuScreen);

								else if(++frameTimer >= durations[currentLogo]){
												currentLogo++;
												frameTimer = 0;
												if(currentLogo >= logoCount) done = true;
								}
				}

				public final void render(Graphics g)
				{
								g.setClip(0, 0, 176, 208);
								g.setColor(0xFFFFFF);
								g.fillRect(0, 0, 176, 208);
								// Guards against drawing past the loaded logos once done is set.
								if(currentLogo < logoCount) g.drawImage(logoImages[currentLogo], 88, 104, Graphics.VCENTER | Graphics.HCENTER);
				}

				public final void unload()
				{
								logoImages=null;
				}

				// any key skips the logos once the first one has passed
				public final void onKeyPressed(int keyCode)
				{
								if(currentLogo == 0) return;
								done = true;
				}
}
