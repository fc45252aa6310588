/*
 * Renders a game board: the score boxes, a cached background of empty cells, and tiles that
 * animate from the timed entries in game.animationGrid. onSizeChanged stores the size and calls
 * getLayout to compute the cell and score geometry. It then rebuilds two caches: a full-view
 * background bitmap, and one bitmap per tile index with the number already drawn on it. onDraw
 * draws the cached background, then the scores, then the tiles. While animations run it
 * invalidates only the board and advances them by the nanoseconds elapsed since the last frame.
 * Every step shares one Paint and sets its own size, alignment and color first.
 */
package com.fennevio.game2048classic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

/**
 * The layout fields stay zero and the caches stay null until the first onSizeChanged, so onDraw
 * must not run before that.
 */
public class GameView extends View {

	/**
	 * Created in the constructor with this view passed in; drawing reads its grid, animationGrid,
	 * scores and active state.
	 */
	public GameLogic game;

	/**
	 * Set in onSizeChanged before getLayout runs; the view counts as landscape when width is
	 * greater than height.
	 */
	private int width;
	private int height;

	/**
	 * Zero until getLayout sets them; every tile and cell position is derived from cellSize and
	 * cellGap.
	 */
	private int cellSize = 0;
	private float cellTextSize = 0;
	private float tileTextSize = 0;
	private int cellGap = 0;

	/**
	 * Shared by every drawing helper and by getLayout's text measurements, so text size and
	 * alignment carry over from one step to the next.
	 */
	Paint textPaint = new Paint();

	public boolean dirty = false;
	/**
	 * Sizes both tile arrays: index i stands for the value 2 to the power i, so indices run from
	 * value 1 up to 2^20.
	 */
	public final int tileCount = 21;

	public Drawable background;
	/**
	 * Index k holds the background for value 2^k. Index 0 is the empty-cell rectangle, which also
	 * backs the cached bitmap for value 1.
	 */
	public Drawable[] cellRectangle;

	/**
	 * Set through setDontDraw; while true, onDraw returns before drawing anything.
	 */
	private boolean paused;

	/**
	 * Holds the board and empty cells prerendered at the full view size, so onDraw copies a single
	 * bitmap instead of redrawing every cell.
	 */
	private Bitmap mBackgroundBitmap = null;
	/**
	 * One bitmap per tile index, each cellSize by cellSize, built by createDrawableCache and
	 * looked up by log2 of a tile's value.
	 */
	public BitmapDrawable[] drawables;

    /**
     * Score-box geometry computed by getLayout and read by drawScores; y values are text
     * baselines, and top and bottom bound the boxes.
     */
    private int score_top;
    private int highScoreWidth;
    private int scoreWidth;
    private int score_label_y;
    private int score_value_y;
    private int score_bottom;
    private int padding;
    private String highScoreTitle;
    private String scoreTitle;

	/**
	 * Board bounds in view pixels; drawTiles offsets every cell from boardLeft and boardTop.
	 */
	public int boardLeft, boardTop, boardRight, boardBottom;

	/**
	 * Nanosecond timestamp of the last animation tick; the gap to the current time is what tickAll
	 * receives.
	 */
	long lastFPSTime;
	long currentTime;
	/**
	 * Set true in the constructor and cleared in onDraw after the one full invalidate it allows
	 * once the game is inactive.
	 */
	boolean invalidatesRequired;

    private int lightTextColor;

    private int darkTextColor;
    private int labelColor;

	/**
	 * Loads the themed resources, colors and font inside one try block, so an exception leaves the
	 * fields after the failing call null or zero and only logs it.
	 */
	public GameView(Context context, ThemeManager themeManager) {
		super(context);
		this.lastFPSTime = System.nanoTime();
		this.currentTime = System.nanoTime();
		this.invalidatesRequired = true;

		Resources resources = context.getResources();

		// The game is built before the resource arrays and started only at the end, after the
		// swipe listener is attached.
		game = new GameLogic(context, this);
        this.cellRectangle = new Drawable[tileCount];
        this.drawables = new BitmapDrawable[tileCount];

        try {
            this.highScoreTitle = resources.getString(R.string.high_score);
            this.scoreTitle = resources.getString(R.string.score);
            this.background = themeManager.getThemedDrawable(R.drawable.background_rectangle);
            this.cellRectangle[0] = themeManager.getThemedDrawable(R.drawable.cell_rectangle);
            this.cellRectangle[1] = themeManager.getThemedDrawable(R.drawable.cell_rectangle_2);
            this.cellRectangle[2] = themeManager.getThemedDrawable(R.drawable.cell_rectangle_4);
            this.cellRectangle[3] = themeManager.getThemedDrawable(R.drawable.cell_rectangle_8);
            this.cellRectangle[4] = themeManager.getThemedDrawable(R.drawable.cell_rectangle_16);
            this.cellRectangle[5] = themeManager.getThemedDrawable(R.drawable.cell_rectangle_32);
            this.cellRectangle[6] = themeManager.getThemedDrawable(R.drawable.cell_rectangle_64);
            this.cellRectangle[7] = themeManager.getThemedDrawable(R.drawable.cell_rectangle_128);
            this.cellRectangle[8] = themeManager.getThemedDrawable(R.drawable.cell_rectangle_256);
            this.cellRectangle[9] = themeManager.getThemedDrawable(R.drawable.cell_rectangle_512);
            this.cellRectangle[10] = themeManager.getThemedDrawable(R.drawable.cell_rectangle_1024);
            this.cellRectangle[11] = themeManager.getThemedDrawable(R.drawable.cell_rectangle_2048);
            // Indices 12 through 20 (values 4096 and up) all reuse the 4096 rectangle.
            for(int tileNumber = 12; tileNumber < this.cellRectangle.length; tileNumber++) {
                this.cellRectangle[tileNumber] = themeManager.getThemedDrawable(R.drawable.cell_rectangle_4096);
            }
			
			lightTextColor = themeManager.getLightTextColor();
			
			darkTextColor = themeManager.getDarkTextColor();
			
			labelColor = themeManager.getLabelColor();

            setBackgroundColor(themeManager.getBackgroundColor());

            // The font is read from the assets folder; a missing file throws into the catch below
            // instead of stopping construction.
            Typeface font = Typeface.createFromAsset(resources.getAssets(), "ClearSans-Bold.ttf");
            this.textPaint.setTypeface(font);
            this.textPaint.setAntiAlias(true);
        }
        catch (Exception e) {
            Log.e("2048GAME", "Error getting assets?", e);
        }

        setOnTouchListener(new SwipeListener(this));

		// Started last, so the game begins only after its listener and resources are in place.
		game.newGame();
	}

	/**
	 * Floor of log base 2, taken from the count of leading zero bits: 2048 has 20 leading zeros in
	 * 32 bits, so it returns 31 - 20 = 11. Zero or negative input throws IllegalArgumentException.
	 */
	private static int log2(int n)
	{
		if(n <= 0) throw new IllegalArgumentException();
		return 31 - Integer.numberOfLeadingZeros(n);
	}
	

    /**
     * Each box is as wide as the wider of its label and its number, plus padding on both sides.
     * Landscape doubles the text sizes and pins the score box to the left margin and the
     * high-score box to the right edge. Portrait aligns the high-score box to boardRight and
     * places the score box one padding to its left.
     */
    private void drawScores(Canvas canvas) {
        boolean landscape = isLandscape();
        float valueTextSize = this.scoreValueTextSize;
        float labelTextSize = this.scoreLabelTextSize;
        if (landscape) {
            valueTextSize *= 2;
            labelTextSize *= 2;
        }

        this.textPaint.setTextSize(valueTextSize);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        // Measured at the size used for the numbers.
        int highScoreTextWidth = (int) this.textPaint.measureText("" + game.highScore);
        int scoreTextWidth = (int) this.textPaint.measureText("" + game.score);

        // For example, label width 60, number width 80 and padding 10 give a box 100 wide, with
        // its text centered 50 in from the left edge.
        int highScoreBoxWidth = Math.max(highScoreWidth, highScoreTextWidth) + padding * 2;
        int scoreBoxWidth = Math.max(scoreWidth, scoreTextWidth) + padding * 2;
        int highScoreCenter = highScoreBoxWidth / 2;
        int scoreCenter = scoreBoxWidth / 2;
        int score_right, score_left, highScore_right, highScore_left;
        if (landscape) {
            score_left = topMargin;
            score_right = score_left + scoreBoxWidth;
            highScore_right = width - topMargin;
            highScore_left = highScore_right - highScoreBoxWidth;
        } else {
            highScore_right = boardRight;
            highScore_left = highScore_right - highScoreBoxWidth;
            score_right = highScore_left - padding;
            score_left = score_right - scoreBoxWidth;
        }

        // High score
        background.setBounds(highScore_left, score_top, highScore_right, score_bottom);
        background.draw(canvas);
		
		// The x position is the box center because the alignment was set to CENTER above; the same
		// background drawable is re-bounded for each box.
		this.textPaint.setTextSize(labelTextSize);
		this.textPaint.setColor(labelColor);
        canvas.drawText(highScoreTitle, highScore_left + highScoreCenter, score_label_y, this.textPaint);
		
        this.textPaint.setTextSize(valueTextSize);
		this.textPaint.setColor(lightTextColor);
        canvas.drawText("" + game.highScore, highScore_left + highScoreCenter, score_value_y, this.textPaint);

        // Current score
        background.setBounds(score_left, score_top, score_right, score_bottom);
        background.draw(canvas);
		
        this.textPaint.setTextSize(labelTextSize);
		this.textPaint.setColor(labelColor);
        canvas.drawText(scoreTitle, score_left + scoreCenter, score_label_y, this.textPaint);
		
        this.textPaint.setTextSize(valueTextSize);
		this.textPaint.setColor(lightTextColor);
        canvas.drawText("" + game.score, score_left + scoreCenter, score_value_y, this.textPaint);
    }

    /**
     * Ascent is negative and descent positive, so half their sum is how far the glyph middle sits
     * from the baseline. With ascent -30 and descent 8 it returns -11, and subtracting it from a
     * center y moves the baseline 11 px down. The result depends on the paint's current text size.
     */
    private int getTextBaselineOffset() {
        return (int) ((this.textPaint.descent() + this.textPaint.ascent()) / 2);
    }

    /**
     * Values of 8 and above use the light text color, smaller ones the dark. Horizontal centering
     * relies on the caller having set CENTER alignment.
     */
    private void drawTileNumber(Canvas canvas, int number, int left, int top) {
        int baselineOffset = getTextBaselineOffset();
        if (number >= 8) {
            this.textPaint.setColor(lightTextColor);
        } else {
            this.textPaint.setColor(darkTextColor);
        }

        canvas.drawText("" + number, left + cellSize / 2, top + cellSize / 2 - baselineOffset, this.textPaint);
    }

    private void drawDrawable(Canvas canvas, Drawable drawable, int left, int top, int right, int bottom) {
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);
    }

    private void drawBoardBackground(Canvas canvas) {
        drawDrawable(canvas, background, boardLeft, boardTop, boardRight, boardBottom);
    }

    private boolean isLandscape() {
        return width > height;
    }

    /**
     * Allocates a new bitmap at the full view size, so width and height must both be positive;
     * Bitmap.createBitmap throws otherwise.
     */
    private void drawBackground() {
        mBackgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas backgroundCanvas = new Canvas(mBackgroundBitmap);

        drawBoardBackground(backgroundCanvas);
        drawEmptyTileBackgrounds(backgroundCanvas);
    }

    /**
     * Cell left = boardLeft + gap + (cellSize + gap) * column. With boardLeft 20, cellSize 120 and
     * gap 10, column 2 spans x 290 to 410; rows use the same formula from boardTop.
     */
    private void drawEmptyTileBackgrounds(Canvas canvas) {
        for (int column = 0; column < game.numSquaresX; column++) {
            for (int row = 0; row < game.numSquaresY; row++) {
                int left = boardLeft + cellGap + (cellSize + cellGap) * column;
                int right = left + cellSize;
                int top = boardTop + cellGap + (cellSize + cellGap) * row;
                int bottom = top + cellSize;
                drawDrawable(canvas, cellRectangle[0], left, top, right, bottom);
            }
        }
    }

    /**
     * Each number's text size is scaled so its width fits in 90% of the cell. With cellSize 200
     * (limit 180), a number measuring 240 at tileTextSize 60 gets 60 * 180 / 240 = 45. A number
     * narrower than 180 keeps 60.
     */
    private void createDrawableCache() {
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        Resources resources = getResources();
        for (int index = 0; index < drawables.length; index++) {
            // Exact for indices up to 20, because powers of two below 2^53 convert from double
            // without loss.
            int value = (int) Math.pow(2, index);
            this.textPaint.setTextSize(tileTextSize);
            float textSizeBeforeScale = tileTextSize * cellSize * 0.9F;
            float divisor = Math.max(cellSize * 0.9F, this.textPaint.measureText(String.valueOf(value)));
            float textSize = textSizeBeforeScale / divisor;
            this.textPaint.setTextSize(textSize);

            Bitmap bitmap = Bitmap.createBitmap(cellSize, cellSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawDrawable(canvas, cellRectangle[index], 0, 0, cellSize, cellSize);
            // drawTileNumber computes its baseline offset at the text size just set, so each
            // cached number is centered for its own size.
            drawTileNumber(canvas, value, 0, 0);

            drawables[index] = new BitmapDrawable(resources, bitmap);
        }
    }

	/**
	 * For each occupied cell, its animation list is walked from last to first and every ready
	 * entry is drawn. A spawn entry (-1) scales the tile from its center by the progress. A merge
	 * entry (1) scales by 1 + 0.375p - 0.25p², which is 1.125 at p = 1. A move entry (0) slides
	 * the tile from its previous cell.
	 */
	private void drawTiles(Canvas canvas) {
		Tile tile;

		this.textPaint.setTextSize(cellTextSize);
		this.textPaint.setTextAlign(Paint.Align.CENTER);

		for (int xx = 0; xx < game.numSquaresX; xx++) {
			for (int yy = 0; yy < game.numSquaresY; yy++) {
               	int tileLeft = boardLeft + cellGap + (cellSize + cellGap) * xx;
                int tileRight = tileLeft + cellSize;
                int tileTop = boardTop + cellGap + (cellSize + cellGap) * yy;
                int tileBottom = tileTop + cellSize;
				
				tile = game.grid.getCellContent(xx, yy);
			
				if (tile != null) {
					// Picks the cached bitmap for this value: a 2048 tile maps to index 11.
					int position = log2(tile.getValue());

					ArrayList<TimedTile> animations = game.animationGrid.getAnimationCell(xx, yy);

					int i = animations.size() - 1;

					boolean yetToSee = false;

					while (i >= 0) {
						TimedTile animationTile = animations.get(i);

						// -1: spawn, 1: merge, 0: move
						if (animationTile.getValue() == -1) yetToSee = true;

						if (animationTile.isReady()) {
							if (animationTile.getValue() == -1) {
								double scaleChange = animationTile.getProgress();

								float newScale = (float) scaleChange;
								this.textPaint.setTextSize(cellTextSize * newScale);

								// The inset on each side shrinks the bounds around the center:
								// scale 0.5 with cellSize 120 gives an inset of 30.
								float deltaWidth = (1 - newScale) * (cellSize / 2);
								drawables[position].setBounds((int) (tileLeft + deltaWidth), (int) (tileTop + deltaWidth), (int) (tileRight - deltaWidth), (int) (tileBottom - deltaWidth));
								drawables[position].draw(canvas);
							} else if (animationTile.getValue() == 1) {
								double scaleChange = animationTile.getProgress();
								scaleChange = 0.375 * scaleChange + 1 - 0.5 * scaleChange * scaleChange / 2;

								float newScale = (float) scaleChange;
								this.textPaint.setTextSize(cellTextSize * newScale);

								float deltaWidth = (1 - newScale) * (cellSize / 2);
								drawables[position].setBounds((int) (tileLeft + deltaWidth), (int) (tileTop + deltaWidth), (int) (tileRight - deltaWidth), (int) (tileBottom - deltaWidth));
								drawables[position].draw(canvas);
							} else if (animationTile.getValue() == 0) {
								double scaleChange = animationTile.getProgress();

								// With two or more entries in the cell, the moving tile is drawn
								// one index lower, the value it had before merging.
								int drawPosition = animations.size() >= 2 ? (position - 1) : position;

								// The offset is (destination - origin) * stride * (progress - 1).
								// A tile moving from column 1 to 3 with stride 130 at progress 0.5
								// gets -130, which places it halfway.
								int deltaX = (int) ((tile.getX() - animationTile.cells[0]) * (cellSize + cellGap) * (scaleChange - 1));
								int deltaY = (int) ((tile.getY() - animationTile.cells[1]) * (cellSize + cellGap) * (scaleChange - 1));

								drawables[drawPosition].setBounds(tileLeft + deltaX, tileTop + deltaY, tileRight + deltaX, tileBottom + deltaY);
								drawables[drawPosition].draw(canvas);
							}

							yetToSee = true;
						}

						i--;
					}

					// The plain tile is drawn only when no spawn entry and no ready animation drew
					// it already.
					if (!yetToSee) {
						this.drawables[position].setBounds(tileLeft, tileTop, tileRight, tileBottom);
						this.drawables[position].draw(canvas);
					}
				}
            }
		}
	}

	/**
	 * Advances animations by the real elapsed nanoseconds, then moves the base timestamp forward
	 * so the next tick measures only the new interval.
	 */
	private void tickAnimations() {
		currentTime = System.nanoTime();

		game.animationGrid.tickAll(currentTime - lastFPSTime);

		lastFPSTime = currentTime;
	}
	
	/**
	 * True only when the game is won and hasTrophy reports a trophy; it is reset at the start of
	 * each check.
	 */
	public boolean won = false;
	
	/**
	 * Called from onDraw only while the game is inactive. A win shows the win dialog, passing
	 * whether a trophy was earned; otherwise a loss shows the game-over dialog.
	 */
	private void checkGameOver(Canvas canvas) {
	
		won = false;

		for (TimedTile tt : game.animationGrid.globalAnimation) {
			if (tt.getValue() == 0) {
				tt.getProgress();
			}
		}
		
		if (game.gameWon()) {
		
			boolean trophy = false;
			if (game.hasTrophy()) {
				trophy = true;
				won = true;
			}
			
			DialogHelper.showWinDialog(getContext(), this, trophy);
			
		} else if(game.gameLost()) {

			DialogHelper.showGameOver(getContext(), this);
			
		}
	}
	
    float scoreLabelTextSize;
    float scoreValueTextSize;
    private int topMargin;

	/**
	 * Runs at most two passes. If the first leaves less than topMargin below the board, cells are
	 * scaled by (height - topMargin) / boardBottom. With height 1000, topMargin 16 and boardBottom
	 * 1100, that factor is 984 / 1100 ≈ 0.89. The second pass is not checked again.
	 */
	private void getLayout() {
        float sizeFactor = 1;
        // A second pass shrinks the board when it does not fit the canvas
        for(int i = 0; i < 2; i++) {
            int canvasWidth = width;
            int canvasHeight = height;
            boolean landscape = isLandscape();
            int textSizeTall = Math.min(canvasWidth / 5, canvasHeight / 7); // Text should be relative to the smallest dimension
            // cellSize = sizeFactor * min(width / (columns + 1), height / (rows + 3)). A 1080x1920
            // view with a 4x4 grid gives min(216, 274) = 216, with a gap of 216 / 12 = 18.
            this.cellSize = (int) (sizeFactor * Math.min(canvasWidth / (game.numSquaresX + 1), canvasHeight / (game.numSquaresY + 3)));
            this.cellGap = this.cellSize / 12;
            int xOffset = canvasWidth / 2;
            int yOffset = canvasHeight / 2;
            // In portrait the board center moves down half a cell, leaving room for the score
            // boxes above it.
            if (!landscape) {
                yOffset += this.cellSize / 2;
            }
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            this.textPaint.setTextSize(this.cellSize);
            // Equals cellSize² divided by the larger of cellSize and the width of four digits at
            // cellSize. If "0000" measures 432 at size 216, the text size is 108, so four digits
            // fit in one cell.
            this.cellTextSize = this.cellSize * cellSize / Math.max(cellSize, this.textPaint.measureText("0000"));
            // The paint is still at cellSize here, so "0000" is measured at that size rather than
            // at textSizeTall.
            float scoreTextBase = textSizeTall * textSizeTall / Math.max(textSizeTall, this.textPaint.measureText("0000"));
            this.tileTextSize = this.cellTextSize;
            // For n columns the label size and padding are base / (0.75n) and the value size is
            // twice the label size. With 4 columns these are base / 3 and base / 1.5.
            this.scoreLabelTextSize = scoreTextBase / (game.numSquaresX * 0.75F);
            this.scoreValueTextSize = (int) (scoreTextBase / (game.numSquaresX * 0.375F));
            this.padding = (int) (scoreTextBase / (game.numSquaresX * 0.75F));
            // The board spans n * (cellSize + gap) plus one gap, centered on the offset. Center
            // 540, cell 216, gap 18 and 4 columns give left 540 - 468 - 9 = 63 and right 1017.
            this.boardLeft = (int) (xOffset - (cellSize + cellGap) * (game.numSquaresX / 2.0) - cellGap / 2);
            this.boardRight = (int) (xOffset + (cellSize + cellGap) * (game.numSquaresX / 2.0) + cellGap / 2);
            this.boardTop = (int) (yOffset - (cellSize + cellGap) * (game.numSquaresY / 2.0) - cellGap / 2);
            this.boardBottom = (int) (yOffset + (cellSize + cellGap) * (game.numSquaresY / 2.0) + cellGap / 2);
            this.textPaint.setTextSize(this.scoreLabelTextSize);
            this.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
            int textOffset = getTextBaselineOffset();
            this.score_top = this.topMargin;
            // The label baseline sits one padding plus half the label size below the box top,
            // shifted by the baseline offset so the glyphs are centered.
            this.score_label_y = this.score_top + this.padding + (int) (this.scoreLabelTextSize / 2)
                    - textOffset;
            this.score_value_y = (int) (this.score_label_y + padding + this.scoreLabelTextSize / 2
                    + this.scoreValueTextSize / 2);

            this.highScoreWidth = (int) textPaint.measureText(this.highScoreTitle);
            this.scoreWidth = (int) textPaint.measureText(this.scoreTitle);
            if (landscape) {
                this.highScoreWidth *= 2;
                this.scoreWidth *= 2;
            }
            this.textPaint.setTextSize(this.scoreValueTextSize);
            int textOffset2 = getTextBaselineOffset();
            this.score_bottom = (int) (this.score_value_y + textOffset2 + this.scoreValueTextSize / 2)
                    + this.padding;
            // Landscape lifts the board 35 px and pushes the score text and box bottom down by
            // padding. Portrait puts the board one topMargin below the score box. Both keep the
            // board height.
            if (landscape) {
                int bgHeight = this.boardBottom - this.boardTop;
                this.boardTop -= 35;
                this.boardBottom = this.boardTop + bgHeight;
                this.score_label_y = this.score_label_y + padding;
                this.score_bottom = this.score_bottom + 3 * this.padding;
                this.score_value_y = this.score_value_y + 3 * this.padding;
            } else {
                int bgHeight = this.boardBottom - this.boardTop;
                this.boardTop = this.score_bottom + this.topMargin;
                this.boardBottom = this.boardTop + bgHeight;
            }
            // The loop ends when at least topMargin of space remains below the board.
            int totalHeightGametoCanvas = height - this.boardBottom;
            int maxHeightGameToCanvas = this.topMargin;
            if (totalHeightGametoCanvas >= maxHeightGameToCanvas) break;
            sizeFactor = (float) (height - maxHeightGameToCanvas) / this.boardBottom;
        }
        // Layout can take long enough that the next animation tick would otherwise count the whole
        // gap as elapsed time.
        resetTime();
	}
	
	public void resetTime() {
		this.lastFPSTime = System.nanoTime();
	}

	/**
	 * Depends on onSizeChanged having built mBackgroundBitmap and the tile cache. Scores and tiles
	 * are drawn after the background so they sit on top of it.
	 */
	@Override
	public void onDraw(Canvas canvas) {
        if (paused) return;

        canvas.drawBitmap(mBackgroundBitmap, 0, 0, this.textPaint);

        // First draw the score
        drawScores(canvas);

        // Next draw the tiles
        drawTiles(canvas);

        if (!game.isActive()) {
            // Check for a win or a game over
            checkGameOver(canvas);
        }

		if (game.animationGrid.isAnimationActive()) {
			// Only the board area is requested again, which keeps the frame loop going, and the
			// animations then advance by the time this frame took.
			invalidate(boardLeft, boardTop, boardRight, boardBottom);
			tickAnimations();
		} else if (!game.isActive()) {
			// Gives a single full-view redraw after play stops, without repeating it on every
			// later frame.
			if (invalidatesRequired) {
				invalidate();
				invalidatesRequired = false;
			}
		}
	}

    /**
     * The size is stored before getLayout because layout reads width and height, and both caches
     * are rebuilt afterwards because they depend on the new cellSize.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        this.width = w;
        this.height = h;
        super.onSizeChanged(w, h, oldw, oldh);

        getLayout();

        // Clear cache
        try {
            this.mBackgroundBitmap = null;
            for(int i = 0; i < drawables.length; i++) {
                this.drawables[i] = null;
            }

            // Asks for the dropped bitmaps to be collected before new ones are allocated at the
            // new size.
            System.gc();
        }
        catch (Exception e) {
            Log.e("2048GAME", "Error", e);
        }

        // Build caches
        drawBackground();
        createDrawableCache();
    }

    /**
     * Invalidates right away so the paused state is shown: a blank draw when pausing, a full draw
     * when resuming.
     */
    public void setDontDraw(boolean dontDraw) {
        paused = dontDraw;
        invalidate();
    }
}
