/*
 * Keeps a five-row high score table in the static scores array and persists it in a record store
 * named TOP5, one record per row holding a UTF string of the form score^&^name. The constructor
 * loads the table from records 1 to 5, or copies the defaults in and writes a new store if none
 * exists. insertScore places a score in the table and rewrites the whole store. saveScores,
 * writeRecord and readRecord do the record encoding on both sides.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class HighScores
{
				/**
				 * The store is opened and closed within each constructor or insertScore run, so
				 * this handle is closed between calls.
				 */
				public RecordStore recordStore=null; 
				/**
				 * Shared by every instance and created as 5 by 3 in the static block; the row
				 * index is rank minus one, column 0 is the rank, 1 the score as decimal text and 2
				 * the name.
				 */
				public static String[][] scores; 
				/**
				 * Flat list of fifteen strings, three per row in the same column order as scores,
				 * so row r sits at r*3, r*3+1 and r*3+2.
				 */
				public static String[] defaults;
				
				public HighScores(){
								recordStore=null;
								try
								{ 
												// Passing false makes a missing store throw
												// RecordStoreNotFoundException, which leads to the
												// branch that builds the default table.
												recordStore=RecordStore.openRecordStore("TOP5", false); 
												for(short i=0; i<5; i++){
																// Record IDs in a fresh store start at 1, so loop
																// index i reads record i+1; readRecord returns an
																// empty string on any failure.
																String s1=readRecord(recordStore, i+1);
																// A missing or broken record gets its default row.
																if(s1.indexOf("^&^")<0) s1=defaults[i*3+1]+"^&^"+defaults[i*3+2];
																scores[i][0]=String.valueOf(i+1);
																// For a stored "120^&^ABC" this gives score "120",
																// and the next line skips the three separator
																// characters to get name "ABC".
																scores[i][1]=s1.substring(0, s1.indexOf("^&^"));
																scores[i][2]=s1.substring(s1.indexOf("^&^")+3, s1.length());
												}
												recordStore.closeRecordStore();
								}
								catch(RecordStoreNotFoundException e)
								{
												try
												{
																for(short i = 0; i < 5; ++i)
																{
																				HighScores.scores[i][0] = HighScores.defaults[i * 3];
																				HighScores.scores[i][1] = HighScores.defaults[i * 3 + 1];
																				HighScores.scores[i][2] = HighScores.defaults[i * 3 + 2];
																}

																// Passing true creates the store; its five added
																// records get IDs 1 to 5, the IDs the loading loop
																// reads.
																recordStore = RecordStore.openRecordStore("TOP5", true);
																saveScores(recordStore, HighScores.scores);
																recordStore.closeRecordStore();
												}
												catch(Exception ex)
												{
												}
								}
								catch(Exception exception)
								{
								}
				} 
				/**
				 * Scans from the top for the first row whose score is not above the new one, so a
				 * tie places the new entry above the old. With scores 50, 40, 30, 20, 10 and a new
				 * 35, index 2 is chosen, rows 2 and 3 move to 3 and 4, 10 drops out, and the table
				 * becomes 50, 40, 35, 30, 20. The rank column is positional and left alone. A
				 * score below all five changes nothing and writes nothing. A non-numeric score
				 * cell stops the scan through the outer catch. Returns 0 on every path.
				 */
				public final int insertScore(int score, String name)
				{
								try
								{
												for(short rank=0; rank<5; rank++){ 
																if(score >= Integer.parseInt(HighScores.scores[rank][1])){ 
																				for(short i=4; i>rank; i--){ 
																								HighScores.scores[i][1]=HighScores.scores[i - 1][1];
																								HighScores.scores[i][2]=HighScores.scores[i - 1][2];
																				} 
																				HighScores.scores[rank][1]=String.valueOf(score); 
																				HighScores.scores[rank][2]=name;
																				try
																				{ 
																								// saveScores only adds records, so the store is
																								// deleted first to restart record IDs at 1; adding
																								// to the old store would give IDs 6 to 10 while the
																								// constructor still reads 1 to 5.
																								RecordStore.deleteRecordStore("TOP5");
																								recordStore = RecordStore.openRecordStore("TOP5", true);
																								saveScores(recordStore, HighScores.scores);
																								recordStore.closeRecordStore();
																				}catch(Exception e){
																								e.printStackTrace();
																				}
																				// Stops the scan so the score is inserted only once.
																				break; 
																} 
												} 
								}
								catch(Exception exception)
								{
								}
								return 0; 
				} 
				/**
				 * Adds the five rows in rank order; it relies on an empty store so that record IDs
				 * line up with ranks.
				 */
				private void saveScores(RecordStore recordStore, String[][] scores){
								String s=null; 
								try{
												for(short i=0; i<5; i++){
																s=scores[i][1]+"^&^"+scores[i][2];
																writeRecord(recordStore, s);
												}
								}catch(Exception e){}
				} 
				private static void writeRecord(RecordStore recordStore, String string){
								try
								{
												ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
												DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
												// writeUTF writes a two-byte length before the text,
												// the format readUTF in readRecord expects.
												dataOutputStream.writeUTF(string);
												dataOutputStream.flush();
												recordStore.addRecord(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
								}
								catch (Exception exception){}
				} 
				/**
				 * Returns the decoded string, or an empty string if the record is missing or
				 * cannot be decoded; the constructor treats that as a broken record.
				 */
				private static String readRecord(RecordStore rs, int num){
								String string = null;
								try
								{
												ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(rs.getRecord(num));
												DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
												string = dataInputStream.readUTF();
								}catch (Exception e){
												string = "";
								}finally{
												return string;
								}
				} 
				static{
								// The static block runs before any constructor, so both arrays
								// exist when the constructor fills scores.
								scores=new String[5][3]; 
								defaults=new String[]{
												"1", 
												"0", 
												"---", 
												"2",
												"0", 
												"---", 
												"3", 
												"0", 
												"---", 
												"4", 
												"0", 
												"---", 
												"5",
												"0",
												"---" 
								};
				} 
}
