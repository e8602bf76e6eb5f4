/*
 * Holds the four screens, namely splash, game, menu and help, and connects them to MainCanvas2.
 * initScreens creates each screen, registers all four with MainCanvas2 and then shows the splash
 * screen first. paint draws nothing itself.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MainCanvas extends com.nokia.mid.ui.FullCanvas{

				public SplashScreen logoScreen; 
				public LinkGameScreen gameScreen; 
				public MenuScreen menuScreen; 
				public HelpScreen helpScreen; 
				public MainCanvas(){								
								logoScreen=null;
								gameScreen=null;
								menuScreen=null;
								helpScreen=null;
				}

				public final void initScreens(MainCanvas2 mainCanvas2)
				{
								logoScreen=new SplashScreen(); 
								gameScreen=new LinkGameScreen(); 
								menuScreen=new MenuScreen(); 
								helpScreen=new HelpScreen();
								// Every screen is registered before showScreen, so the splash
								// screen can later switch to the menu.
								mainCanvas2.register(logoScreen); 
								mainCanvas2.register(gameScreen); 
								mainCanvas2.register(menuScreen); 
								mainCanvas2.register(helpScreen); 
								mainCanvas2.showScreen(logoScreen);
				}

				public void paint(Graphics g){
				}

}
