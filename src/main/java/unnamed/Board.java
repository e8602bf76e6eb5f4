/*
 * Holds the state and rules of a pair-matching tile board. Tiles live in a 12×9 grid whose
 * playable cells are columns 1–10 and rows 1–7; the empty ring around them lets connection routes
 * pass outside the tiles. reset lays out 35 matching pairs and shuffles them, select records up to
 * two picks, and connect checks whether two equal tiles join by at most three straight runs
 * through empty cells. fillPair with 0 removes a pair and slides the remaining tiles according to
 * mode, and isStuck searches for any pair that connects and stores it in hints.
 */
package unnamed;

import java.util.Random;

public final class Board
{
	/**
	 * Gravity rule used after a pair is removed: 2 and 3 slide tiles toward row 1 or column 1, 4
	 * to 7 split the board into halves that slide apart or together; any other value, including
	 * the initial 1, leaves tiles where they are.
	 */
	public short mode = 1;
	/**
	 * Indexed [x][y]; 0 is an empty cell and 1..36 are tile values. Row 0, row 8, column 0 and
	 * column 11 are never written by these methods, so they stay empty as a border.
	 */
	public short grid[][] = new short[12][9];
	/**
	 * Set to the full 70 by reset; no method here lowers it.
	 */
	public int tilesLeft = 70;
	/**
	 * First and second pick as (column, row); selectionCount says how many of them are valid.
	 */
	public IntPair selections[] = new IntPair[2];
	/**
	 * Pair found by isStuck; hintCount is set to 2 once one is stored.
	 */
	public IntPair hints[] = new IntPair[2];
	public int hintCount;
	/**
	 * 1-based (column, row), kept within 1..10 and 1..7 by moveCursor.
	 */
	public IntPair cursor = new IntPair();
	public short selectionCount = 0;
	public int originX = 0;
	public int originY = 0;
	/**
	 * Route from the latest successful connect; connect empties it first, so it is empty after a
	 * failed attempt.
	 */
	public ObjectList path;

	public Board()
	{
		for (short i = 0; i < 12; i++)
		{
			for (short j = 0; j < 9; j++)
			{
				this.grid[i][j] = 0;
			}
		}
		this.selections[0] = new IntPair();
		this.selections[1] = new IntPair();
		this.hints[0] = new IntPair();
		this.hints[1] = new IntPair();
		this.path = new ObjectList();
		this.cursor.first = 1;
		this.cursor.second = 1;
		this.selections[0].first = 1;
		this.selections[0].second = 1;
		this.selections[1].first = 1;
		this.selections[1].second = 1;
	}

	public final void reset()
	{
		// The fixed seed gives the same pair values on every reset; only the following shuffle,
		// which uses an unseeded generator, varies the layout.
		Random rng = new Random(1000L);
		try
		{
			this.cursor.first = 1;
			this.cursor.second = 1;
			this.selections[0].first = 1;
			this.selections[0].second = 1;
			this.selections[1].first = 1;
			this.selections[1].second = 1;
			this.hintCount = 0;
			this.selectionCount = 0;
			for (short x = 0; x < 12; x++)
			{
				for (short y = 0; y < 9; y++)
				{
					this.grid[x][y] = 0;
				}
			}
			// Each value goes into columns 2p-1 and 2p of the same row, so every tile has a
			// partner: 5×2×7 = 70 tiles in 35 pairs. The absolute remainder is 0..35, so values
			// are 1..36.
			for (short pair = 1; pair <= 5; pair++)
			{
				for (short y = 1; y <= 7; y++)
				{
					int tile = Math.abs(rng.nextInt() % 36) + 1;
					this.grid[pair * 2][y] = (short)tile;
					this.grid[pair * 2 - 1][y] = (short)tile;
				}
			}
			this.tilesLeft = 70;
			this.shuffle();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Both cells must lie in the playable area (columns 1–10, rows 1–7), otherwise nothing is
	 * written. With val 0 the pair is removed; both cells are cleared before gravity runs, so each
	 * compaction already sees both gaps.
	 */
	public final void fillPair(int x1, int y1, int x2, int y2, int val)
	{
		try
		{
			if (x1 > 0 && y1 > 0 && x1 <= 10 && y1 <= 7 && x2 > 0 && y2 > 0 && x2 <= 10 && y2 <= 7)
			{
				this.grid[x1][y1] = (short)val;
				this.grid[x2][y2] = (short)val;
				if (val == 0)
				{
					this.applyGravity(x1, y1, x2, y2);
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Only cells strictly between the two ends are tested, so the ends themselves may hold tiles.
	 * Two cells sharing neither column nor row give false, and a cell with itself gives true.
	 * Example: (2,3) and (6,3) are clear when columns 3, 4 and 5 of row 3 are empty.
	 */
	private boolean isStraightClear(int x1, int y1, int x2, int y2)
	{
		try
		{
			if (x1 != x2 && y1 != y2)
			{
				return false;
			}
			if (x1 == x2 && y1 == y2)
			{
				return true;
			}
			if (x1 == x2)
			{
				if (y1 < y2)
				{
					for (int y = y1 + 1; y < y2; y++)
					{
						if (this.grid[x1][y] != 0)
						{
							return false;
						}
					}
				}
				else
				{
					for (int y = y2 + 1; y < y1; y++)
					{
						if (this.grid[x1][y] != 0)
						{
							return false;
						}
					}
				}
				return true;
			}
			if (y1 == y2)
			{
				if (x1 < x2)
				{
					for (int x = x1 + 1; x < x2; x++)
					{
						if (this.grid[x][y1] != 0)
						{
							return false;
						}
					}
				}
				else
				{
					for (int x = x2 + 1; x < x1; x++)
					{
						if (this.grid[x][y1] != 0)
						{
							return false;
						}
					}
				}
				return true;
			}
		}
		catch (Exception e)
		{
		}
		return true;
	}

	/**
	 * Finds the stretch of one axis that both cells can reach through empty cells. Axis 0 extends
	 * along x in row y1 from x1 and in row y2 from x2; axis 1 does the same along y. It returns
	 * the overlap [larger start, smaller end], or null when the reaches miss. Example: reaches
	 * 0..3 and 2..11 give (2, 3).
	 */
	private IntPair findSpan(int x1, int y1, int x2, int y2, int axis)
	{
		IntPair result = new IntPair();
		int bounds[] = new int[4];
		try
		{
			// Starting cells outside columns 0..10 or rows 0..7 have no span.
			if (x1 < 0 || x2 < 0 || y1 < 0 || y2 < 0 || x1 > 10 || x2 > 10 || y1 > 7 || y2 > 7)
			{
				return null;
			}
			if (axis == 0)
			{
				bounds[1] = x1;
				bounds[0] = x1;
				bounds[3] = x2;
				bounds[2] = x2;
				// The reach may end on border column 0 or 11 (row 0 or 8 on axis 1), which lets a
				// path pass outside the tiles.
				while (this.grid[bounds[0] - 1][y1] == 0)
				{
					bounds[0]--;
					if (bounds[0] <= 0)
					{
						break;
					}
				}
				while (this.grid[bounds[1] + 1][y1] == 0)
				{
					bounds[1]++;
					if (bounds[1] > 10)
					{
						break;
					}
				}
				while (this.grid[bounds[2] - 1][y2] == 0)
				{
					bounds[2]--;
					if (bounds[2] <= 0)
					{
						break;
					}
				}
				while (this.grid[bounds[3] + 1][y2] == 0)
				{
					bounds[3]++;
					if (bounds[3] > 10)
					{
						break;
					}
				}
			}
			else if (axis == 1)
			{
				bounds[1] = y1;
				bounds[0] = y1;
				bounds[3] = y2;
				bounds[2] = y2;
				while (this.grid[x1][bounds[0] - 1] == 0)
				{
					bounds[0]--;
					if (bounds[0] <= 0)
					{
						break;
					}
				}
				while (this.grid[x1][bounds[1] + 1] == 0)
				{
					bounds[1]++;
					if (bounds[1] > 7)
					{
						break;
					}
				}
				while (this.grid[x2][bounds[2] - 1] == 0)
				{
					bounds[2]--;
					if (bounds[2] <= 0)
					{
						break;
					}
				}
				while (this.grid[x2][bounds[3] + 1] == 0)
				{
					bounds[3]++;
					if (bounds[3] > 7)
					{
						break;
					}
				}
			}
			if (bounds[0] > bounds[3] || bounds[1] < bounds[2])
			{
				return null;
			}
			if (bounds[3] > bounds[1])
			{
				result.second = bounds[1];
			}
			else
			{
				result.second = bounds[3];
			}
			if (bounds[2] > bounds[0])
			{
				result.first = bounds[2];
			}
			else
			{
				result.first = bounds[0];
			}
			if (result.first > result.second)
			{
				int temp = result.first;
				result.first = result.second;
				result.second = temp;
			}
			return result;
		}
		catch (Exception e)
		{
		}
		return result;
	}

	/**
	 * Returns a four-point list from a to b whose consecutive points are joined by straight runs
	 * through empty cells, or null. A straight connection repeats its ends as [a, a, b, b]; a bent
	 * one is [a, corner, corner, b]. Unequal or empty cells also reset selectionCount; the same
	 * cell twice, or no route at all, just give null.
	 */
	public final ObjectList connect(IntPair a, IntPair b)
	{
		ObjectList outPath = new ObjectList();
		IntPair temp = new IntPair();
		IntPair temp2 = new IntPair();
		int foundLine = 0;
		int foundX = 0;
		int foundY = 0;
		try
		{
			// Clears the previous route, so path stays empty unless a route is found below.
			this.path.removeAllElements();
			outPath.removeAllElements();
			outPath.addElement(a);
			if (this.grid[a.first][a.second] != this.grid[b.first][b.second])
			{
				this.selectionCount = 0;
				return null;
			}
			if (this.grid[a.first][a.second] == 0 || this.grid[b.first][b.second] == 0)
			{
				this.selectionCount = 0;
				return null;
			}
			if (a.first == b.first && a.second == b.second)
			{
				return null;
			}
			// Same row or column with nothing between them needs no corner.
			if (this.isStraightClear(a.first, a.second, b.first, b.second))
			{
				outPath.addElement(a);
				outPath.addElement(b);
				outPath.addElement(b);
				this.path = outPath;
				return outPath;
			}
			// First try a vertical middle run: a column x reachable along both rows, with empty
			// cells between rows a.second and b.second, gives the route a → (x, a.second) → (x,
			// b.second) → b.
			IntPair spanA = this.findSpan(a.first, a.second, b.first, b.second, 0);
			if (spanA != null)
			{
				// The scan starts at a's column, first rightward then leftward, else at b's
				// column, else across the whole span, and keeps the first clear column. Example:
				// a=(3,2), b=(6,5) with span 3..4, column 3 blocked between rows 2 and 5 but
				// column 4 not, picks x=4.
				if (a.first >= spanA.first && a.first <= spanA.second)
				{
					for (int x = a.first; x <= spanA.second; x++)
					{
						if (this.isStraightClear(x, a.second, x, b.second))
						{
							foundLine = 1;
							foundX = x;
							break;
						}
					}
					for (int x = a.first; x >= spanA.first; x--)
					{
						if (foundLine != 0)
						{
							break;
						}
						if (this.isStraightClear(x, a.second, x, b.second))
						{
							foundLine = 1;
							foundX = x;
							break;
						}
					}
				}
				else if (b.first >= spanA.first && b.first <= spanA.second)
				{
					for (int x = b.first; x <= spanA.second; x++)
					{
						if (this.isStraightClear(x, a.second, x, b.second))
						{
							foundLine = 1;
							foundX = x;
							break;
						}
					}
					for (int x = b.first; x >= spanA.first; x--)
					{
						if (foundLine != 0)
						{
							break;
						}
						if (this.isStraightClear(x, a.second, x, b.second))
						{
							foundLine = 1;
							foundX = x;
							break;
						}
					}
				}
				else
				{
					for (int x = spanA.first; x <= spanA.second; x++)
					{
						if (this.isStraightClear(x, a.second, x, b.second))
						{
							foundLine = 1;
							foundX = x;
							break;
						}
					}
				}
				if (foundLine != 0)
				{
					temp.first = foundX;
					temp.second = a.second;
					temp2.first = foundX;
					temp2.second = b.second;
					outPath.addElement(temp);
					outPath.addElement(temp2);
					outPath.addElement(b);
					this.path = outPath;
					return outPath;
				}
			}
			// Otherwise try a horizontal middle run in a row y reachable along both columns,
			// giving a → (a.first, y) → (b.first, y) → b, with the same scan order.
			spanA = this.findSpan(a.first, a.second, b.first, b.second, 1);
			// No common reach on either axis means no route.
			if (spanA == null)
			{
				return null;
			}
			if (a.second >= spanA.first && a.second <= spanA.second)
			{
				for (int y = a.second; y <= spanA.second; y++)
				{
					if (foundLine != 0)
					{
						break;
					}
					if (this.isStraightClear(a.first, y, b.first, y))
					{
						foundLine = 1;
						foundY = y;
						break;
					}
				}
				for (int y = a.second; y >= spanA.first; y--)
				{
					if (foundLine != 0)
					{
						break;
					}
					if (this.isStraightClear(a.first, y, b.first, y))
					{
						foundLine = 1;
						foundY = y;
						break;
					}
				}
			}
			else if (b.second >= spanA.first && b.second <= spanA.second && foundLine == 0)
			{
				for (int y = b.second; y <= spanA.second; y++)
				{
					if (foundLine != 0)
					{
						break;
					}
					if (this.isStraightClear(a.first, y, b.first, y))
					{
						foundLine = 1;
						foundY = y;
						break;
					}
				}
				for (int y = b.second; y >= spanA.first; y--)
				{
					if (foundLine != 0)
					{
						break;
					}
					if (this.isStraightClear(a.first, y, b.first, y))
					{
						foundLine = 1;
						foundY = y;
						break;
					}
				}
			}
			else
			{
				for (int y = spanA.first; y <= spanA.second; y++)
				{
					if (foundLine != 0)
					{
						break;
					}
					if (this.isStraightClear(a.first, y, b.first, y))
					{
						foundLine = 1;
						foundY = y;
						break;
					}
				}
			}
			if (foundLine == 0)
			{
				return null;
			}
			temp.first = a.first;
			temp.second = foundY;
			temp2.first = b.first;
			temp2.second = foundY;
			outPath.addElement(temp);
			outPath.addElement(temp2);
			outPath.addElement(b);
			this.path = outPath;
			return outPath;
		}
		catch (Exception e)
		{
			this.path = outPath;
		}
		return outPath;
	}

	/**
	 * Makes 60 swaps of two randomly chosen occupied cells; since values only move among occupied
	 * cells, each value keeps its count, pairs stay matched and empty cells stay empty.
	 */
	public final void shuffle()
	{
		Random rng = new Random();
		int tileCount = 0;
		short by = 0;
		short ay = 0;
		short bx = 0;
		short ax = 0;
		try
		{
			// With no tiles left, tileCount is 0 and the modulo below throws; the catch then
			// leaves the grid unchanged.
			for (short x = 1; x <= 10; x++)
			{
				for (short y = 1; y <= 7; y++)
				{
					if (this.grid[x][y] != 0)
					{
						tileCount++;
					}
				}
			}
			for (int s = 1; s <= 60; s++)
			{
				for (int pick = 0; pick < 2; pick++)
				{
					int count = 0;
					int done = 0;
					// r in 1..tileCount selects the r-th occupied cell, scanning columns from 1
					// upward and each column from row 1; r=1 picks the first tile of the
					// lowest-numbered non-empty column. Both picks may land on the same cell,
					// making that swap a no-op.
					short r = (short)((Math.abs(rng.nextInt() % tileCount)) + 1);
					for (short x = 1; x <= 10; x++)
					{
						for (short y = 1; y <= 7; y++)
						{
							if (this.grid[x][y] != 0)
							{
								count++;
							}
							if (count >= r)
							{
								if (pick == 0)
								{
									ax = x;
									ay = y;
								}
								else if (pick == 1)
								{
									bx = x;
									by = y;
								}
								done = 1;
								break;
							}
						}
						if (done != 0)
						{
							break;
						}
					}
				}
				if (this.grid[ax][ay] != 0 && this.grid[bx][by] != 0)
				{
					short temp = this.grid[ax][ay];
					this.grid[ax][ay] = this.grid[bx][by];
					this.grid[bx][by] = temp;
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Slides the non-zero values of one line, within positions start..end inclusive, to the start
	 * or the end, keeping their order and zeroing the freed cells. alongY moves along column
	 * index, otherwise along row index. Example: column values 5,0,7 over rows 1..3 become 5,7,0
	 * toward start and 0,5,7 toward end.
	 */
	private void compact(int index, int start, int end, boolean alongY, boolean towardStart)
	{
		try
		{
			if (start > end)
			{
				return;
			}
			if (alongY)
			{
				if (towardStart)
				{
					int write = start;
					for (int i = start; i <= end; i++)
					{
						if (this.grid[index][i] != 0)
						{
							this.grid[index][write] = this.grid[index][i];
							write++;
						}
					}
					for (int i = write; i <= end; i++)
					{
						this.grid[index][i] = 0;
					}
				}
				else
				{
					int write = end;
					for (int i = end; i >= start; i--)
					{
						if (this.grid[index][i] != 0)
						{
							this.grid[index][write] = this.grid[index][i];
							write--;
						}
					}
					for (int i = write; i >= start; i--)
					{
						this.grid[index][i] = 0;
					}
				}
			}
			else
			{
				if (towardStart)
				{
					int write = start;
					for (int i = start; i <= end; i++)
					{
						if (this.grid[i][index] != 0)
						{
							this.grid[write][index] = this.grid[i][index];
							write++;
						}
					}
					for (int i = write; i <= end; i++)
					{
						this.grid[i][index] = 0;
					}
				}
				else
				{
					int write = end;
					for (int i = end; i >= start; i--)
					{
						if (this.grid[i][index] != 0)
						{
							this.grid[write][index] = this.grid[i][index];
							write--;
						}
					}
					for (int i = write; i >= start; i--)
					{
						this.grid[i][index] = 0;
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Compacts the line through each removed cell; when both share a line, the second call finds
	 * nothing left to move. Modes 4 and 6 split each column between rows 3 and 4, modes 5 and 7
	 * split each row between columns 5 and 6; 4 and 5 push the halves toward the outer edges, 6
	 * and 7 toward the middle. The result is always 1.
	 */
	private int applyGravity(int x1, int y1, int x2, int y2)
	{
		try
		{
			switch (this.mode)
			{
				case 2:
					{
						compact(x1, 1, 7, true, true);
						compact(x2, 1, 7, true, true);
						break;
					}
				case 3:
					{
						compact(y1, 1, 10, false, true);
						compact(y2, 1, 10, false, true);
						break;
					}
				case 4:
					{
						if (y1 <= 3)
						{
							compact(x1, 1, 3, true, true);
						}
						else
						{
							compact(x1, 4, 7, true, false);
						}
						if (y2 <= 3)
						{
							compact(x2, 1, 3, true, true);
						}
						else
						{
							compact(x2, 4, 7, true, false);
						}
						break;
					}
				case 5:
					{
						if (x1 <= 5)
						{
							compact(y1, 1, 5, false, true);
						}
						else
						{
							compact(y1, 6, 10, false, false);
						}
						if (x2 <= 5)
						{
							compact(y2, 1, 5, false, true);
						}
						else
						{
							compact(y2, 6, 10, false, false);
						}
						break;
					}
				case 6:
					{
						if (y1 <= 3)
						{
							compact(x1, 1, 3, true, false);
						}
						else
						{
							compact(x1, 4, 7, true, true);
						}
						if (y2 <= 3)
						{
							compact(x2, 1, 3, true, false);
						}
						else
						{
							compact(x2, 4, 7, true, true);
						}
						break;
					}
				case 7:
					{
						if (x1 <= 5)
						{
							compact(y1, 1, 5, false, false);
						}
						else
						{
							compact(y1, 6, 10, false, true);
						}
						if (x2 <= 5)
						{
							compact(y2, 1, 5, false, false);
						}
						else
						{
							compact(y2, 6, 10, false, true);
						}
						break;
					}
			}
		}
		catch (Exception e)
		{
		}
		return 1;
	}

	/**
	 * selectionCount runs 0..2. A call after two picks starts over, empty cells are ignored,
	 * picking the last pick again clears everything, and a second pick with a different value
	 * replaces the first. Example: picking a 5, then a 7, then another 7 leaves the two 7s
	 * selected with count 2.
	 */
	public final void select(int x, int y)
	{
		try
		{
			if (this.selectionCount >= 2)
			{
				this.selectionCount = 0;
			}
			if (this.grid[x][y] == 0)
			{
				return;
			}
			if (this.selectionCount >= 1 && this.selections[this.selectionCount - 1].first == x && this.selections[this.selectionCount - 1].second == y)
			{
				this.selectionCount = 0;
				return;
			}
			if (this.selectionCount == 1 && this.grid[this.selections[this.selectionCount - 1].first][this.selections[this.selectionCount - 1].second] != this.grid[x][y])
			{
				this.selections[this.selectionCount - 1].first = x;
				this.selections[this.selectionCount - 1].second = y;
				this.selectionCount = 1;
				return;
			}
			// Choosing the first pick again clears the selection.
			if (this.selectionCount == 1 && this.selections[this.selectionCount - 1].first == x && this.selections[this.selectionCount - 1].second == y)
			{
				this.selectionCount = 0;
			}
			else
			{
				this.selections[this.selectionCount].first = x;
				this.selections[this.selectionCount].second = y;
				this.selectionCount++;
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * dir 0 and 2 step the column down and up, 1 and 3 the row, wrapping around the playable area;
	 * other values do nothing. Example: column 1 with dir 0 wraps to 10.
	 */
	public final void moveCursor(int dir)
	{
		try
		{
			switch (dir)
			{
				case 0:
					if (this.cursor.first <= 1)
					{
						this.cursor.first = 10;
					}
					else
					{
						this.cursor.first--;
					}
					break;
				case 2:
					if (this.cursor.first >= 10)
					{
						this.cursor.first = 1;
					}
					else
					{
						this.cursor.first++;
					}
					break;
				case 1:
					if (this.cursor.second <= 1)
					{
						this.cursor.second = 7;
					}
					else
					{
						this.cursor.second--;
					}
					break;
				case 3:
					if (this.cursor.second >= 7)
					{
						this.cursor.second = 1;
					}
					else
					{
						this.cursor.second++;
					}
					break;
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Tries every ordered pair of equal non-empty cells with connect and stops at the first that
	 * joins, storing it in hints with hintCount 2 and returning false, with path then holding its
	 * route. True means no pair connects, including an empty board. connect only sees equal
	 * non-empty cells here, so selectionCount is untouched.
	 */
	public final boolean isStuck()
	{
		IntPair a = new IntPair();
		IntPair b = new IntPair();
		try
		{
			for (short x1 = 1; x1 <= 10; x1++)
			{
				for (short y1 = 1; y1 <= 7; y1++)
				{
					for (short x2 = 1; x2 <= 10; x2++)
					{
						for (short y2 = 1; y2 <= 7; y2++)
						{
							if (this.grid[x1][y1] != 0 && this.grid[x2][y2] != 0 && this.grid[x1][y1] == this.grid[x2][y2])
							{
								a.first = x1;
								a.second = y1;
								b.first = x2;
								b.second = y2;
								if (this.connect(a, b) != null && (x1 != x2 || y1 != y2))
								{
									this.hints[0].first = x1;
									this.hints[0].second = y1;
									this.hints[1].first = x2;
									this.hints[1].second = y2;
									this.hintCount = 2;
									return false;
								}
							}
						}
					}
				}
			}
			return true;
		}
		catch (Exception e)
		{
		}
		return true;
	}
}
