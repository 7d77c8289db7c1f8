package com.garrino.chess.shell;

/**
 * buildMoveInfo fills the first five fields and restoreGame reads them back.
 */
public final class MoveInfo {

	public int gameType;// 1：fen局面，2：残局谱
	public int egIndex;// 残局谱中的序号，fen局面为0
	public int aiLevel;
	public int hintLevel;
	public int playerSide;// 0：红方，其他：黑方
	public String startFen;
	public String moves;
	
}
