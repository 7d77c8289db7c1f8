package com.garrino.chess.shell;

/**
 * buildMoveInfo fills the first five fields and restoreMove reads them back.
 */
public final class MoveInfo {

	public int moveKind;// 1：fen局面，2：开局库
	public int fromSquare;// 开局库中的序号，fen局面为0
	public int toSquare;
	public int captureSquare;
	public int playerSide;// 0：红方，其他：黑方
	public String fromNotation;
	public String toNotation;
	
}
