/*
 * Asks for a name of at most three characters with an OK command. Sound on MainCanvas2 is
 * suppressed from creation until OK is pressed. OK stores the text, or "---" if empty, in
 * LinkGameScreen.defaultName, advances the game screen's subState, turns sound back on and puts
 * MainCanvas2 back on the display.
 */
package unnamed;

import Engine.Midlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class NameInputBox 
				extends TextBox
				implements CommandListener
{ 
				
				public NameInputBox(String text, MainCanvas2 mainCanvas2){ 
								// Empty initial text, a maximum size of 3 and constraint 0, which
								// allows any characters.
								super(text, "", 3, 0); 
								okCommand=new Command("\u786e\u8ba4",Command.OK,1); 
								setCommandListener(this); 
								addCommand(okCommand); 
								mainCanvas=mainCanvas2; 
								mainCanvas.setSoundSuppressed(true);
				}
				
				public final void commandAction(Command command,Displayable displayable){
								try{
												if(command==okCommand){
																String s=getString(); 
																if(s.equals("")) s="---";
																LinkGameScreen.defaultName=s;
																// The game screen learns that entry finished through
																// this subState step.
																mainCanvas.gameScreen.subState++;
																mainCanvas.setSoundSuppressed(false);
																Display.getDisplay(Midlet.instance).setCurrent(mainCanvas); 
																System.gc();
												} 
								}catch(Exception e){ 
								}
				} 
				
				public MainCanvas2 mainCanvas; 
				public Command okCommand; 
}
