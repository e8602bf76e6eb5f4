/*
 * Stores the sound on/off setting in the record store "snd" and draws a five-row ranking board as
 * a rounded panel. The setting is kept as a single int in record 1, written as 1 for on and 0 for
 * off. initLayout() must run before drawRanking(), because it fills the column and row positions
 * that drawRanking reads.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class MenuUi {
	private static int[] columnX = new int[3];
	private static int[] rowY = new int[5];
	/**
	 * Row pitch is the small font's height plus 3 pixels of padding.
	 */
	public static final int rowHeight = MainCanvas2.smallFont.getHeight() + 3;
	public static final int tableHeight = rowHeight * 5;
	/**
	 * Board height is a 20-pixel title band, a 20-pixel header band, five rows and a 16-pixel
	 * bottom margin.
	 */
	public static final int boardHeight = 20 + 20 + tableHeight + 16;
	/**
	 * Vertically centres the font within the 20-pixel band that starts at y=38; headerY does the
	 * same for the band at y=58.
	 */
	public static final int titleY = 38 + (20 - MainCanvas2.smallFont.getHeight()) / 2;
	public static final int headerY = 58 + (20 - MainCanvas2.smallFont.getHeight()) / 2;
	/**
	 * Three colours per state (fill, outer border, inner border); drawRanking takes entries 0-2
	 * when disabled and 3-5 otherwise.
	 */
	public static final int[] colors = new int[] { 0xFFE321, 0, 0xFFFFFF, 0xFFE321, 0, 0xFFFFFF, 0xFFE321, 0,
			0xFFFFFF };
	public static String[] headers = new String[] { "名次", "分数", "名字" };

	static {
		String[] gameMenuItems = new String[] { "返回游戏", "保存进度", "游戏帮助", "游戏设置", "回主菜单" };
		String[] mainMenuItems = new String[] { "开始游戏", "读取进度", "游戏帮助", "游戏设置", "游戏排行", "退出游戏" };
	}

	public static final boolean isSoundOn() {
		boolean result = false;

		byte[] rawData = null;
		int soundOn=0;
		RecordStore r=null;
		try{
			rawData = (r=RecordStore.openRecordStore("snd", false)).getRecord(1);
			r.closeRecordStore();
			
			ByteArrayInputStream bais =new ByteArrayInputStream(rawData);
			DataInputStream dins =new DataInputStream(bais);
			
			soundOn=dins.readInt();
			
			
		} catch (Exception e) {
			try { r.closeRecordStore(); } catch (Exception ex) { }
			// A missing store or unreadable record makes sound default to on.
			return true;
		}
		
		if (soundOn==1) {
			result=true;
		}
		return result;
	}

	public static final boolean setSoundOn(boolean soundOn) {
		boolean saved=false;
		RecordStore r=null;
		try {
			ByteArrayOutputStream baouts =new ByteArrayOutputStream();
			DataOutputStream douts =new DataOutputStream(baouts);
			douts.writeInt(soundOn?1:0);
			
			byte [] array =baouts.toByteArray();
			// Opening with create=true makes the store if needed. An empty store gets its first
			// record added, and otherwise record 1 is overwritten.
			if ((r=RecordStore.openRecordStore("snd", true)).getNumRecords() == 0) {
				r.addRecord(array,0,array.length);
			}else
				r.setRecord(1,array,0,array.length);
			
			
			r.closeRecordStore();
			
			System.gc();
			saved=true;
		} catch (Exception e) {
			try { r.closeRecordStore(); } catch (Exception ex) { }
		}
		return saved;
	}

	public static void initLayout() {
		for (int i = 0; i < 3; i++) {
			// Column centres are 43, 87 and 131, spaced 44 pixels apart inside the panel at x=13.
			columnX[i] = 20 + 23 + 44 * i;
		}
		for (int i = 0; i < 5; i++) {
			rowY[i] = 78 + rowHeight * i;
		}
	}

	/**
	 * records is indexed [row][column] and needs 5 rows of 3 strings.
	 */
	public static void drawRanking(Graphics g, boolean disabled, String[][] records) {
		drawPanel(g, 13, 30, 150, boardHeight, 6, colors[disabled ? 0 : 3], colors[disabled ? 1 : 4],
				colors[disabled ? 2 : 5]);
		g.setColor(0);
		g.setClip(13, 30, 150, boardHeight);

		// x=88 is the panel's horizontal centre, 13 + 150/2.
		g.drawString("排行榜", 88, titleY, Graphics.TOP | Graphics.HCENTER);
		for (int i = 0; i < 3; i++) {
			g.drawString(headers[i], columnX[i], headerY, Graphics.TOP | Graphics.HCENTER);
		}

		for (int row = 0; row < 5; row++) {
			for (int column = 0; column < 3; column++) {
				g.drawString(records[row][column], columnX[column], rowY[row], Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	public static void drawPanel(Graphics g, int x, int y, int width, int height, int cornerRadius, int bgColor,
			int outerBorderColor, int innerBorderColor) {
		g.setColor(bgColor);
		g.fillRoundRect(x, y, width, height, cornerRadius, cornerRadius);
		g.setColor(outerBorderColor);
		g.drawRoundRect(x, y, width, height, cornerRadius, cornerRadius);
		// Outer border is drawn at the edge and 2 pixels in, with the inner colour drawn between
		// them at 1 pixel in.
		g.drawRoundRect(x + 2, y + 2, width - 4, height - 4, cornerRadius, cornerRadius);
		g.setColor(innerBorderColor);
		g.drawRoundRect(x + 1, y + 1, width - 2, height - 2, cornerRadius, cornerRadius);
	}
}
