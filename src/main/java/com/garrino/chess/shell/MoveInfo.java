package com.garrino.chess.shell;

/**
 * buildMoveInfo fills the first five fields and restoreGame reads them back.
 */
public final class MoveInfo {

	public int gameType;// 1：fen局面，2：开局库
	public int egIndex;// 开局库中的序号，fen局面为0
	public int aiLevel;
	public int hintLevel;
	public int playerSide;// 0：红方，其他：黑方
	public String startFen;
	public String moves;
	
}
