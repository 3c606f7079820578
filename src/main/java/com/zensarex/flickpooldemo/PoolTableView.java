/*
 * Runs a touch-driven pool table on a SurfaceView. resumeGame starts a thread whose run loop calls
 * updatePhysics and then drawFrame every 20 ms. Meanwhile the public handleTouch steps the
 * PoolGame chosen in the constructor through aiming, shooting, spin and ball-placement states, and
 * shares balls, cue and game state with that thread without locks. Once everything stops,
 * updatePhysics returns to aiming, starts a droid thread or calls endTurn. drawFrame
 * double-buffers by restoring only rectangles from the table bitmap, and startGame must rack the
 * balls before the loop can draw them.
 */
package com.zensarex.flickpooldemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zensarex.flickpooldemo.geometry.DirtyRect;
import com.zensarex.flickpooldemo.geometry.Vector2;
import com.zensarex.flickpooldemo.activities.FlickPoolGameActivity;
import com.zensarex.flickpooldemo.model.ColorOption;
import com.zensarex.flickpooldemo.model.GameType;
import com.zensarex.flickpooldemo.model.GameVariant;
import com.zensarex.flickpooldemo.model.PlayerSide;
import com.zensarex.flickpooldemo.model.ShotState;
import com.zensarex.flickpooldemo.model.SoundEvent;
import com.zensarex.flickpooldemo.model.TableTheme;
import com.zensarex.flickpooldemo.sprite.Ball;
import com.zensarex.flickpooldemo.sprite.RotatingSprite;
import com.zensarex.flickpooldemo.sprite.Sprite;
import com.zensarex.flickpooldemo.support.BitmapLoader;
import com.zensarex.flickpooldemo.support.Geometry;
import com.zensarex.flickpooldemo.support.Preferences;
import com.zensarex.flickpooldemo.support.RandomUtil;
import com.zensarex.flickpooldemo.support.SoundPlayer;
import com.zensarex.flickpooldemo.support.ThreadUtil;
import com.zensarex.flickpooldemo.support.ToastMessage;
import com.zensarex.flickpooldemo.support.VibrationHelper;

/**
 * run() is the body of gameThread, and the other public methods are called from outside that
 * thread.
 */
public final class PoolTableView extends SurfaceView implements Runnable
{
	/**
	 * endTurn casts this to FlickPoolGameActivity to post TurnRunnable, so the view must be
	 * created with that activity as its context.
	 */
	Context context;
	
	/**
	 * Backs the sound setting read by initSound, the table unlock flags written by unlockTables,
	 * and the win and loss counters written by recordResult.
	 */
	Preferences preferences;
	ShotPlanner shotPlanner;
	/**
	 * Replaced by initSound on every resumeGame because pauseGame releases it.
	 */
	private SoundPlayer soundEffects;
	private VibrationHelper vibrator;
	
	/**
	 * One of four PoolGame subclasses picked from the GameType in the constructor. It holds the
	 * state, turn, winner, mode, gameType and firstBall fields that both threads read and write.
	 * The casts to ChallengeGame and EightBallGame further down are reached only through checks on
	 * mode or gameType.
	 */
	PoolGame gameMode;

	/**
	 * The screen size divided by the 480 by 800 layout that every table constant is written in.
	 * For a 720 by 1280 screen these are 1.5 and 1.6. Most horizontal layout constants are
	 * multiplied by the first and most vertical ones by the second.
	 */
	private double shortSideScale;
	private double longSideScale;	
	/**
	 * Uses filtering and dither because every bitmap here is loaded at non-integer scales.
	 */
	private Paint bitmapPaint = new Paint();
	/**
	 * The ball theme for eight-ball racks. It also chooses the group names drawn on the eight-ball
	 * scoreboard.
	 */
	private TableTheme tableStyle;
	private TableTheme challengeTableStyle;
	
	/**
	 * Serves as both the background and the source drawFrame copies from to erase old regions, so
	 * it must match what is on screen.
	 */
	private Bitmap tableBitmap;
	/**
	 * Loaded unscaled; half of its width times shortSideScale gives the ball radius used for rack
	 * spacing.
	 */
	private Bitmap ballMask;
	
	/**
	 * The playing surface inside the cushions, which is the table bitmap inset by 51 layout units
	 * on each side. Straight cushion bounces happen one radius inside these edges, and dragged
	 * balls in MOVEBALL are clamped to this rectangle.
	 */
	Rect tableArea;
	/**
	 * The placement zone for MOVEBALLBASELINE. Its top edge lies three quarters of the way down
	 * tableArea, less half a ball radius.
	 */
	private Rect lowerTableArea;
	
	/**
	 * The physical separation between two adjacent balls
	 */
	private Vector2 ballSpacing;
	/**
	 * The apex of the rack, centred across the table and a quarter of the way down it. Rack rows
	 * are laid out from this point.
	 */
	private Vector2 rackCentre;

	private Bitmap cushionTopBitmap;
	private Bitmap cushionLeftBitmap;
	private Bitmap cushionRightBitmap;
	private Bitmap cushionBottomBitmap;
	/**
	 * These are pixel masks used for contacts that the straight-edge bounce skips, which happens
	 * near pocket mouths where isOnTable is false.
	 */
	private Sprite topCushionMask;
	private Sprite bottomCushionMask;
	private Sprite leftCushionMask;
	private Sprite rightCushionMask;

	/**
	 * spinY is applied as a force along the shot when the cue strikes. spinX rotates the cue
	 * ball's velocity at its next cushion contact. Both are fractions of the scaled spin-circle
	 * radius, and both are zeroed after use and whenever the balls come to rest.
	 */
	private double spinY = 0;
	private double spinX = 0;	
	/**
	 * The spin dot's offset in pixels from the spin circle's centre, limited to a length of 100.
	 * Positive values draw the dot up and to the left of the centre.
	 */
	private double spinOffsetX;
	private double spinOffsetY;	
	private Paint spinPaint = new Paint();
	private Paint spinDotPaint = new Paint();
	private Vector2 spinCenter = new Vector2();
	/**
	 * spinRadius is unscaled here, while handleTouch multiplies it by shortSideScale to convert
	 * between offsets and spin fractions.
	 */
	private double spinRadius;
	private double spinDotRadius;
	private RectF spinArcRect;
	
	/**
	 * These four images are the scoreboard badges, and their on or off variant shows whose turn it
	 * is.
	 */
	private Bitmap playerOnBitmap;
	private Bitmap playerOffBitmap;
	private Bitmap droidOnBitmap;
	private Bitmap droidOffBitmap;
	/**
	 * Both badges sit on the top edge (y = 0), and the scoreboard text baselines are derived from
	 * their height.
	 */
	private Vector2 player1Position;
	private Vector2 player2Position;
	
	/**
	 * centreX is the horizontal middle of tableArea. The two baselines centre a digit vertically
	 * on the badge height.
	 */
	private float centreX;
	private float labelBaseline;
	private float timerBaseline;
	private Paint textPaint = new Paint();
	private Paint centredTextPaint = new Paint();

	/**
	 * The wall-clock time of pauseGame. resumeGame uses it to push a running challenge deadline
	 * back by the time spent paused.
	 */
	private long pausedAt;
	/**
	 * Index 0 holds the cue ball, and only the first ballCount entries are live: 16 after
	 * createBalls and 10 after a nine-ball rack. The drawing order and the ballRects slots follow
	 * these indices.
	 */
	Ball[] balls = new Ball[16];
	/**
	 * Each entry is its pocket point moved 25 unscaled units toward the table. Corner entries move
	 * on both axes and middle entries on x only.
	 */
	Vector2[] pocketCentres = new Vector2[6];
	/**
	 * The cue pivots around the cue-ball centre. pivotOffset is the cue's distance back from that
	 * centre, rotation is the aim angle, and velocity is the last stroke movement recorded in
	 * SHOOT.
	 */
	RotatingSprite cue;
	int ballCount = 0;

	/**
	 * These paths are rebuilt each ADJUSTSPIN frame as arcs of spinArcRect so the labels curve
	 * around the spin circle.
	 */
	private Path topSpinPath = new Path();
	private Path backSpinPath = new Path();
	private Paint hintPaint = new Paint();

	/**
	 * One flag per surface buffer. When a flag is false, drawFrame paints the whole table image
	 * into that buffer instead of patching dirty rectangles, then sets the flag.
	 */
	private boolean[] bufferReady = new boolean[2];
	
	/**
	 * Flips between 0 and 1 on each drawFrame. The code assumes the buffer it locks is the one it
	 * drew two calls earlier, so rectangles recorded under an index are erased when that index
	 * comes round again.
	 */
	private int bufferIndex = 0;
	private Thread gameThread = null;	

	/**
	 * Clearing gameRunning ends the run loop. While drawingPaused is true, drawFrame draws nothing
	 * and updatePhysics returns at once.
	 */
	private boolean gameRunning = false;
	public boolean drawingPaused = false;
	/**
	 * True from the cue strike until every unpocketed ball has zero velocity and zero force. While
	 * it is set, touches are ignored and aiming is not drawn.
	 */
	private boolean ballsMoving = false;

	/**
	 * Holds the last position seen for each pointer id, indexed by the id itself. An entry of
	 * (0,0) tells the SHOOT handler that there is no earlier position to measure a drag from.
	 */
	private Vector2[] pointerPositions = new Vector2[20];
	private Canvas canvas;
	private SurfaceHolder surfaceHolder;

	/**
	 * These vectors are reused by every touch event and every physics step rather than allocated
	 * each time.
	 */
	private Vector2 touchPoint = new Vector2(0,0);
	private Vector2 dragOffset = new Vector2(0,0);	
	private Vector2 touchUpPosition = new Vector2();
	private Vector2 touchDownPosition = new Vector2();
	private Vector2 collisionPoint = new Vector2();

	/**
	 * Counts the times the balls have come to rest. It is not reset anywhere in this class, and
	 * from 5 onward each rest calls endTurn.
	 */
	private int stillFrames = 0;

	/**
	 * aimPaint draws white guides and rings, and foulPaint (set up in initHighlightRects) draws
	 * red ones for illegal targets or overlapping placement.
	 */
	private Paint aimPaint = new Paint();
	private Paint foulPaint = new Paint();

	/**
	 * There is one rectangle per buffer for the aim line and one for the ghost ball, and drawFrame
	 * erases each the next time its buffer is drawn.
	 */
	private DirtyRect[] aimLineRects = new DirtyRect[2];
	private DirtyRect[] aimGuideRects = new DirtyRect[2];
	/**
	 * Holds the placement-ring rectangles, two per ball and indexed as ball * 2 + bufferIndex, so
	 * 32 slots cover 16 balls.
	 */
	private DirtyRect[] ballRects = new DirtyRect[32];

	private Rect dirtyRect = new Rect();

	/**
	 * Shows short on-screen messages for invalid placement and for the cue-ball placement prompt.
	 */
	private ToastMessage messageDisplay;

	/**
	 * Set on touch-down in AIM when the finger is more than a quarter turn from the current aim.
	 * The drag then adds PI to the angle, so the cue does not jump to the finger's side.
	 */
	private boolean aimFlipped = false;
	
	/**
	 * 20 ms per physics step gives 50 steps a second. MAX_FRAMESKIP caps the catch-up steps in one
	 * loop pass at 5.
	 */
	private final static int PAUSE_INTERVAL = 20;
	private final static int MAX_FRAMESKIP = 5;
	
	/**
	 * The eight-ball scoreboard names for the stripes group (One) and the solids group (Two),
	 * refreshed from tableStyle on every frame.
	 */
	private String groupLabelOne;
	private String groupLabelTwo;
	
	/**
	 * Builds all layout, paints, bitmaps and helpers for a screen of width_ by height_. No balls
	 * exist until startGame runs.
	 */
	public PoolTableView(Context context_, GameVariant mode_, GameType gameType_, int width_, int height_)
	{
		super(context_);
		context = context_;
	    
		surfaceHolder = getHolder();
		preferences = new Preferences(context);

		// A game type not matched here leaves gameMode null.
		switch (gameType_)
		{
		case EIGHTBALL:
			gameMode = new EightBallGame(context, mode_);
			break;
		case NINEBALL:
			gameMode = new NineBallGame(context, mode_);
			break;
		case CHALLENGE:
			gameMode = new ChallengeGame(context, mode_);			
			break;
		case PRACTICE:
			gameMode = new PracticeMode(context, mode_);
			break;
		}
		
		initSound(context_);
		vibrator = new VibrationHelper(context_);
		
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);
		bitmapPaint.setFilterBitmap(true);
		
		// For example, 1080 by 1920 gives 2.25 for shortSideScale and 2.4 for longSideScale.
		shortSideScale = Math.min(width_, height_);
		shortSideScale /= 480;
		longSideScale = Math.max(width_, height_);
		longSideScale /= 800;
		
		textPaint.setAntiAlias(true);
	    // Text sizes scale with the short side, so 20 becomes 30 px at a scale of 1.5, while the
	    // hint text at 18 px stays unscaled.
	    textPaint.setTextSize((float)(20f * shortSideScale));
	    textPaint.setShadowLayer(3, 0, 0, Color.argb(200, 0, 0, 0));
	    
		centredTextPaint.setAntiAlias(true);
		centredTextPaint.setColor(Color.WHITE);
		centredTextPaint.setTextAlign(Paint.Align.CENTER);
		centredTextPaint.setTextSize((float)(25f * shortSideScale));
		centredTextPaint.setShadowLayer(3, 0, 0, Color.argb(200, 0, 0, 0));

		hintPaint.setAntiAlias(true);
		hintPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		hintPaint.setColor(Color.WHITE);
		hintPaint.setAlpha(200);
		hintPaint.setTextSize(18);

	    // The pockets array is created by its field initializer further down, and field
	    // initializers run before this constructor body. These points are the pocket targets that
	    // updatePhysics measures ball centres against.
	    pockets[0] = new Vector2(43f * shortSideScale, 43f * longSideScale);		
		pockets[1] = new Vector2(437f * shortSideScale, 43f * longSideScale);
		pockets[2] = new Vector2(26f * shortSideScale, 400f * longSideScale);
		pockets[3] = new Vector2(454f * shortSideScale, 400f * longSideScale);
		pockets[4] = new Vector2(43f * shortSideScale, 757f * longSideScale);
		pockets[5] = new Vector2(437f * shortSideScale, 757f * longSideScale);
	    
	    // Corner centres move 25 units inward on both axes, while the side-pocket centres at
	    // indices 2 and 3 move only in x.
	    pocketCentres[0] = new Vector2(pockets[0].x + 25, pockets[0].y + 25);
		pocketCentres[1] = new Vector2(pockets[1].x - 25, pockets[1].y + 25);
		pocketCentres[2] = new Vector2(pockets[2].x + 25, pockets[2].y);
		pocketCentres[3] = new Vector2(pockets[3].x - 25, pockets[3].y);
		pocketCentres[4] = new Vector2(pockets[4].x + 25, pockets[4].y - 25);
		pocketCentres[5] = new Vector2(pockets[5].x - 25, pockets[5].y - 25);
	    
	    // On screens larger than the layout, both damping factors rise by 0.2 per unit of extra
	    // scale and are capped. At a scale of 1.5, 1.08 is capped to 0.985 and 1.04 to 0.97. The
	    // fields are static, so the raised values stay in place for later views.
	    if (shortSideScale > 1)
	    {
		    // adjust game physics for higher screen density
	    	ballDamping = Math.min(ballDamping + 0.2 * (shortSideScale - 1), 0.985);
	    	cushionDamping = Math.min(cushionDamping + 0.2 * (shortSideScale - 1), 0.97);
		}
	    
	    ballMask = BitmapLoader.load(getResources(), R.drawable.ball_mask);	
		// ballRadius uses the same shortSideScale * 0.5 factor that each Ball is constructed with.
		double ballRadius = shortSideScale * 0.5 * ballMask.getWidth();

		tableBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_blue, shortSideScale, longSideScale);
		// The inset is 51 layout units, so a 480 by 800 bitmap at a scale of 1 gives (51, 51) to
		// (429, 749).
		tableArea = new Rect((int)(51f * shortSideScale), (int)(51f * longSideScale), (int)(tableBitmap.getWidth() - 51f * shortSideScale), (int)(tableBitmap.getHeight() - 51f * longSideScale));
		// With tableArea from 51 to 749 and a radius of 12, the top is 51 + 523.5 - 6, which
		// truncates to 568.
		lowerTableArea = new Rect(tableArea.left, (int)(tableArea.top + 3 * (tableArea.bottom - tableArea.top) / 4.0 - ballRadius/2), tableArea.right, tableArea.bottom);
		
		// This is the offset to a ball in the next rack row, taken at 60 degrees along a distance
		// of 0.9 + ballRadius. Neighbours in a row are two x-offsets apart. For example, a radius
		// of 12 gives (6.45, 11.17).
		ballSpacing = new Vector2((0.9 + ballRadius) * Math.cos(Math.PI / 3.0D), (0.9 + ballRadius) * Math.sin(Math.PI / 3.0D));
		rackCentre = new Vector2(tableArea.left + (tableArea.right - tableArea.left) / 2.0d, tableArea.top + (tableArea.bottom - tableArea.top) / 4.0d);

		cushionTopBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_cushion_top_blue, shortSideScale, longSideScale);
		cushionLeftBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_cushion_left_blue, shortSideScale, longSideScale);
		cushionRightBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_cushion_right_blue, shortSideScale, longSideScale);
		cushionBottomBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_cushion_bottom_blue, shortSideScale, longSideScale);

		// The cue sprite is scaled by half of longSideScale rather than by the table scales.
		cue = new RotatingSprite(BitmapLoader.load(getResources(), R.drawable.pool_cue), (double) (0.5 * longSideScale));
		
		// Each mask is placed against the tableArea edge it belongs to: top at the origin, bottom
		// at tableArea.bottom, and the sides at tableArea.top.
		topCushionMask = new Sprite(BitmapLoader.load(getResources(), R.drawable.cushion_top_mask, shortSideScale, longSideScale), 0,0);
		bottomCushionMask = new Sprite(BitmapLoader.load(getResources(), R.drawable.cushion_bottom_mask, shortSideScale, longSideScale), 0, tableArea.bottom);
		leftCushionMask = new Sprite(BitmapLoader.load(getResources(), R.drawable.cushion_left_mask, shortSideScale, longSideScale), 0, tableArea.top);
		rightCushionMask = new Sprite(BitmapLoader.load(getResources(), R.drawable.cushion_right_mask, shortSideScale, longSideScale), tableArea.right, tableArea.top);

		playerOnBitmap = BitmapLoader.load(getResources(), R.drawable.player_on, shortSideScale, longSideScale);
		playerOffBitmap = BitmapLoader.load(getResources(), R.drawable.player_off, shortSideScale, longSideScale);
		droidOnBitmap = BitmapLoader.load(getResources(), R.drawable.droid_on, shortSideScale, longSideScale);
		droidOffBitmap = BitmapLoader.load(getResources(), R.drawable.droid_off, shortSideScale, longSideScale);
		
		player1Position = new Vector2(68 * shortSideScale, 0);
		player2Position = new Vector2(376 * shortSideScale, 0);
		
		Rect textRect = new Rect();
		// exactCenterY of the digit bounds is negative, so subtracting it moves the baseline down
		// by half the glyph height. That centres the text on the badge's middle line.
		textPaint.getTextBounds("0", 0, 1, textRect);
		labelBaseline = (float) (-textRect.exactCenterY() + player1Position.y + playerOnBitmap.getHeight() / 2.0);
		
		centredTextPaint.getTextBounds("0", 0, 1, textRect);
		centreX = (float) ((tableArea.left + tableArea.right) / 2.0);
		timerBaseline = (float) (-textRect.exactCenterY() + player1Position.y + playerOnBitmap.getHeight() / 2.0);	    

		initPointers();
		initHighlightRects();
		
		aimPaint.setColor(Color.WHITE);
		aimPaint.setAlpha(50);
		aimPaint.setAntiAlias(true);
		aimLineRects[0] = new DirtyRect();
		aimLineRects[1] = new DirtyRect();
		aimGuideRects[0] = new DirtyRect();
		aimGuideRects[1] = new DirtyRect();
	    
	    // The spin circle's radius and dot size are unscaled, but its centre at (240, 400) is
	    // scaled by shortSideScale on both axes.
	    spinRadius = 120D;
		spinDotRadius = 20D;
		
		spinCenter.x = 240D * shortSideScale;
		spinCenter.y = 400D * shortSideScale;
		
		spinPaint.setAntiAlias(true);
		// The gradient shares the circle's centre and radius, so it runs from white at the middle
		// to dark grey at the rim.
		spinPaint.setShader(new RadialGradient((float)spinCenter.x, (float)spinCenter.y, (float)spinRadius, Color.WHITE, Color.DKGRAY, Shader.TileMode.CLAMP));

		spinDotPaint.setAntiAlias(true);
		spinDotPaint.setColor(Color.rgb(0, 20, 0));
		
		// This is the square bounding the spin circle, which the TOP SPIN and BACK SPIN arcs are
		// built on.
		spinArcRect = new RectF((float)(spinCenter.x - spinRadius), (float)(spinCenter.y - spinRadius), (float)(spinCenter.x + spinRadius), (float)(spinCenter.y + spinRadius));

		messageDisplay = new ToastMessage(context);
		// The planner supplies the difficulty that recordResult files results under.
		shotPlanner = new ShotPlanner(preferences, getResources(), shortSideScale);
	}

	/**
	 * Creates a fresh player each time, because pauseGame releases the old one. Sound stays on
	 * unless the preference has been stored as false.
	 */
	private void initSound(Context context_)
	{
		soundEffects = new SoundPlayer(context_);
		soundEffects.enabled = preferences.getBoolean("SOUND_PREFERENCE", true);
	}
	
	/**
	 * Moves selected balls with the pointer holding them. pointerId stores the holding pointer's
	 * id, or -1 once released. A tap on a held ball drops it only if it overlaps no other ball,
	 * and aiming resumes once no ball has a pointer id above 0.
	 */
	private void handleBallTouch(MotionEvent event_, Rect validArea_)
	{
		int touchPointerId;
		
		switch (event_.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// Any selected ball under the new finger is bound to that pointer, so several
				// fingers can carry several balls at once.
				touchPointerId = event_.getPointerId(event_.getActionIndex());
				
				touchPoint.x =  event_.getX(event_.getActionIndex());
				touchPoint.y =  event_.getY(event_.getActionIndex());
				
				for (int i = 0; i < ballCount; i++)
				{
					if (balls[i].isNear(touchPoint))
					{
						if (balls[i].selected)
						{
							balls[i].pointerId = touchPointerId;
						}
					}
				}
				
				// This stores the starting point for the MOVE deltas below.
				pointerPositions[touchPointerId].x = touchPoint.x;
				pointerPositions[touchPointerId].y = touchPoint.y;
				
				break;
			case MotionEvent.ACTION_MOVE:
				for (int j = 0; j < event_.getPointerCount(); j++)
				{
					touchPointerId = event_.getPointerId(j);
					
					touchPoint.x =  event_.getX(j);
					touchPoint.y =  event_.getY(j);
					
					// Only move the ball if we've dragged more than 5 units. This prevents accidental movements.
					if (Geometry.distanceSquared(touchDownPosition, touchPoint) >= 25)
					{
						for (int i = 0; i < ballCount; i++)
						{
							if (balls[i].pointerId == touchPointerId)
							{
								// The ball moves by the finger's step since its last recorded
								// position rather than snapping to it, which keeps the grab
								// offset. clampToRect then keeps the ball inside validArea_.
								dragOffset.x = touchPoint.x - pointerPositions[touchPointerId].x;
								dragOffset.y = touchPoint.y - pointerPositions[touchPointerId].y;
								
								balls[i].position.x += dragOffset.x;
								balls[i].position.y += dragOffset.y;
								balls[i].clampToRect(validArea_);
							}
						}
						
						// Positions are recorded only once the 5-unit threshold has been passed,
						// so the first move that crosses it carries the whole distance from
						// touch-down.
						pointerPositions[touchPointerId].x = touchPoint.x;
						pointerPositions[touchPointerId].y = touchPoint.y;
					}
				}
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				touchPointerId = event_.getPointerId(event_.getActionIndex());
				
				touchPoint.x =  event_.getX(event_.getActionIndex());
				touchPoint.y =  event_.getY(event_.getActionIndex());
				
				// Only release the ball on a tap, i.e. when the touch moved less than 10 units.
				if (isNearby(touchDownPosition, touchUpPosition))
				{
					for (int i = 0; i < ballCount; i++)
					{
						// A ball is released only when the lifting pointer is the one holding it
						// and the finger is still over it.
						if (balls[i].pointerId != touchPointerId)
						{
							continue;
						}
						
						if (balls[i].isNear(touchPoint) == false)
						{
							continue;
						}
						
						boolean foundOverlap = false;
						for (int j2 = 0; j2 < ballCount; j2++)
						{
							if (i == j2)
							{
								continue;
							}
							
							if (balls[i].overlaps(balls[j2]))
							{
								foundOverlap = true;
							}
						}

						if (foundOverlap == false)
						{
							// Once no ball is held any longer, the game switches to aiming and the
							// cue is rebuilt around the cue ball's new position.
							balls[i].pointerId = -1;

							foundOverlap = false;
							for (int j = 0; j < ballCount; j++)
							{
								if (balls[j].pointerId > 0)
								{
									foundOverlap = true;
								}
							}
							
							if (foundOverlap == false)
							{
								gameMode.setState(ShotState.AIM);
								resetAim();
							}
						}
						else
						{
							messageDisplay.show("You cannot place the ball there");
						}
					}
				}
				// Every up event records where the pointer ended, whether or not a ball was
				// released.
				pointerPositions[touchPointerId].x = touchPoint.x;
				pointerPositions[touchPointerId].y = touchPoint.y;
				
				break;
		}
	}

	/**
	 * Applies the swerve effect according to the {@link PoolTableView#spinX} field
	 * @param b_ the ball that hit a cushion; only the cue ball is affected
	 */
	private void applySpin(Ball b_)
	{
		if (b_.number == 0)
		{
			// The rotation uses spinX and then clears it, so only the first cushion contact after
			// the shot swerves. Later contacts rotate by zero.
			Geometry.rotate(b_.velocity, spinX);
			spinX = 0;
		}
	}

	/**
	 * Unlocks a table colour when a count changes to 2, 4 or 6. For example, going from 3 to 4
	 * sets RED_TABLE_UNLOCKED. An unchanged count or any other value writes nothing.
	 */
	static void unlockTables(PoolTableView view_, int oldCount_, int newCount_)
	{
		if (newCount_ != oldCount_)
		{
			if (newCount_ == 2)
			{
				view_.preferences.putBoolean("BLUE_TABLE_UNLOCKED", true);
			}
			else if (newCount_ == 4)
			{
				view_.preferences.putBoolean("RED_TABLE_UNLOCKED", true);
			}
			else if (newCount_ == 6)
			{
				view_.preferences.putBoolean("BLACK_TABLE_UNLOCKED", true);
			}
		}
	}

	/**
	 * Adds one to a stored counter keyed by game type, difficulty and outcome. For example, a won
	 * nine-ball game on HARD increments NINE_BALL_HARD_WON.
	 */
	static void recordResult(PoolTableView view_, boolean won_)
	{
		String key = null;
		switch (view_.gameMode.gameType)
		{
		case EIGHTBALL:
			switch (view_.shotPlanner.getDifficulty())
			{
			case EASY:
				key = won_ ? "EIGHT_BALL_EASY_WON" : "EIGHT_BALL_EASY_LOST";
				break;
			case MEDIUM:
				key = won_ ? "EIGHT_BALL_MEDIUM_WON" : "EIGHT_BALL_MEDIUM_LOST";
				break;
			case HARD:
				key = won_ ? "EIGHT_BALL_HARD_WON" : "EIGHT_BALL_HARD_LOST";
				break;
			case INSANE:
				key = won_ ? "EIGHT_BALL_INSANE_WON" : "EIGHT_BALL_INSANE_LOST";
				break;
			}
			break;
		case NINEBALL:
			switch (view_.shotPlanner.getDifficulty())
			{
			case EASY:
				key = won_ ? "NINE_BALL_EASY_WON" : "NINE_BALL_EASY_LOST";
				break;
			case MEDIUM:
				key = won_ ? "NINE_BALL_MEDIUM_WON" : "NINE_BALL_MEDIUM_LOST";
				break;
			case HARD:
				key = won_ ? "NINE_BALL_HARD_WON" : "NINE_BALL_HARD_LOST";
				break;
			case INSANE:
				key = won_ ? "NINE_BALL_INSANE_WON" : "NINE_BALL_INSANE_LOST";
				break;
			}
			break;
		}
		
		int count = view_.preferences.getInt(key);
		view_.preferences.putInt(key, count + 1);
	}
	
    /**
     * Advances the table by one 20 ms step, with velocities measured in units per step. If balls
     * are moving, it resolves contacts and cushions, separates overlaps, pots balls and checks for
     * rest. Otherwise it launches the shot once the cue has been pushed into the cue ball. It then
     * updates any running challenge clock.
     */
    private void updatePhysics()
    {
		if (drawingPaused)
		{
			return;
		}
		
		if (ballsMoving)
		{
			// Find all collisions and move the balls

			double lowestCollisionTime;
			double totalTime = 0D;
			
			int minI;
			int minJ;
			
			// Keep running until either all collisions have been resolved, or was have exceeded one frame of movement
			while (true)
			{
				// totalTime is the fraction of this step already simulated. Each pass finds the
				// earliest pair contact that still fits in the rest of the step.
				minI = -1;
				minJ = -1;
				
				// If no pair qualifies, the time stays at MAX_VALUE, the test below fails, and
				// minI and minJ are never read while still set to -1.
				lowestCollisionTime = Double.MAX_VALUE;
				for (int i = 0; i < ballCount - 1; i++)
				{
					for (int j = i + 1; j < ballCount; j++)
					{
						if ((balls[i].pocketed) || (balls[j].pocketed) || ((balls[i].velocity.x == 0D) && (balls[i].velocity.y == 0D) && (balls[j].velocity.x == 0D) && (balls[j].velocity.y == 0D)))
						{
							continue;
						}
						
						double timeToCollision = Geometry.timeToCollision(balls[i].position, balls[j].position, balls[i].velocity, balls[j].velocity, balls[i].radius, balls[j].radius);
						// A contact is taken only if it falls within the remaining time. With
						// contacts at 0.3 and then 0.5 later, totalTime becomes 0.3 and then 0.8,
						// and the final move covers 0.2.
						if ((timeToCollision >= 0D) && (totalTime + timeToCollision <= 1D) && (timeToCollision < lowestCollisionTime))
						{
							lowestCollisionTime = timeToCollision;
							minI = i;
							minJ = j;
						}
					}
				}
				
				if (totalTime + lowestCollisionTime <= 1D)
				{
					// Move the balls to the collision point
					for (int i = 0; i < ballCount; i++)
					{
						// Every ball is moved by the same amount of time, so the pair reaches
						// contact together and the others stay in step.
						balls[i].advance(lowestCollisionTime);
					}

					// Resolve the collision
					float strength = (float) (Math.min(100D, balls[minI].resolveCollision(balls[minJ]) * 2) / 100D);
					// The impulse is doubled and capped at 100, then divided by 100 to make a
					// volume: 30 becomes 0.6 and 80 becomes 1.0.
					soundEffects.play(SoundEvent.BALL_BALL_HIT, strength);
					// Records the index of the first ball contacted in the shot. When the cue ball
					// (index 0) is in the pair it is always minI, so minJ is the object ball.
					if (gameMode.firstBall < 0)
					{
						gameMode.firstBall = minJ;
					}
					totalTime += lowestCollisionTime;
				}
				else
				{
					break;
				}
			}
			
			// no collision within the time remaining; move the balls the remaining distance
			for (int i = 0; i < ballCount; i++)
			{
				// This moves every ball through the remaining time, which is the whole step when
				// no contact was found.
				balls[i].advance(1 - totalTime);
			}
			
			for (int i = 0; i < ballCount; i++)
			{
				if (balls[i].pocketed)
				{
					continue;
				}
				
				// Friction is applied once per step, after all the movement in that step.
				balls[i].applyFriction(ballDamping, cushionDamping);
			}

			// hide pocketed balls and bounce the others off the cushions
			for (int i = 0; i < ballCount; i++)
			{
				if (balls[i].pocketed)
				{
					// Pocketed balls are hidden and skipped by all the checks below.
					balls[i].visible = false;
					continue;
				}
				
				Ball b = balls[i];
				
				// check for ball-wall collisions
				boolean hasCollided = false;
				
				// Straight-edge bounces are tried only where the ball centre is on a straight rail
				// span, which excludes pocket mouths. The code treats getBounds() as the centre,
				// because position (the top-left corner) is set to that point minus the radius.
				if (isOnTable(b.getBounds().x, b.getBounds().y))
				{
					// find the correct wall by selecting the one where the center of the ball should be
					if (b.getBounds().x > (tableArea.right - b.radius))
					{
						// The centre's path is traced back along twice the velocity and
						// intersected with the vertical line one radius inside the right cushion.
						// The crossing point gives the spot where the ball touched.
						collisionPoint = Geometry.lineIntersection(b.getBounds().x, b.getBounds().y, b.getBounds().x - 2 * b.velocity.x, b.getBounds().y - 2 * b.velocity.y, tableArea.right - b.radius, 0, tableArea.right - b.radius, 10000);
						if (isOnTable(collisionPoint.x, collisionPoint.y))
						{
							// Speed along the cushion's normal is reversed and both components
							// keep 70 percent, so a velocity of (10, 4) becomes (-7, 2.8).
							b.velocity.x = -b.velocity.x * 0.7;
							b.velocity.y *= 0.7;
							b.position.x = collisionPoint.x - b.radius;
							b.position.y = collisionPoint.y - b.radius;
							applySpin(b);
							hasCollided = true;
						}
					}
					else if (b.getBounds().x < (tableArea.left + b.radius))
					{
						collisionPoint = Geometry.lineIntersection(b.getBounds().x, b.getBounds().y, b.getBounds().x - 2 * b.velocity.x, b.getBounds().y - 2 * b.velocity.y, tableArea.left + b.radius, 0, tableArea.left + b.radius, 10000);
						if (isOnTable(collisionPoint.x, collisionPoint.y))
						{
							b.velocity.x = -b.velocity.x * 0.7;
							b.velocity.y *= 0.7;
							b.position.x = collisionPoint.x - b.radius;
							b.position.y = collisionPoint.y - b.radius;
							applySpin(b);
							hasCollided = true;
						}
					}
					
					// The top and bottom cushions are tried only when no side bounce happened, so
					// at most one straight bounce occurs per ball per step.
					if (!hasCollided)
					{
						if (b.getBounds().y > (tableArea.bottom - b.radius))
						{
							collisionPoint = Geometry.lineIntersection(b.getBounds().x, b.getBounds().y, b.getBounds().x - 2 * b.velocity.x, b.getBounds().y - 2 * b.velocity.y, 0, tableArea.bottom - b.radius, 10000, tableArea.bottom - b.radius);
							if (isOnTable(collisionPoint.x, collisionPoint.y))
							{
								b.velocity.x *= 0.7;
								b.velocity.y = -b.velocity.y * 0.7;
								b.position.x = collisionPoint.x - b.radius;
								b.position.y = collisionPoint.y - b.radius;
								applySpin(b);
								hasCollided = true;
							}
						}
						else if (b.getBounds().y < (tableArea.top + b.radius))
						{
							collisionPoint = Geometry.lineIntersection(b.getBounds().x, b.getBounds().y, b.getBounds().x - 2 * b.velocity.x, b.getBounds().y - 2 * b.velocity.y, 0, tableArea.top + b.radius, 10000, tableArea.top + b.radius);
							if (isOnTable(collisionPoint.x, collisionPoint.y))
							{
								b.velocity.x *= 0.7;
								b.velocity.y = -b.velocity.y * 0.7;
								b.position.x = collisionPoint.x - b.radius;
								b.position.y = collisionPoint.y - b.radius;
								applySpin(b);
								hasCollided = true;
							}
						}
					}
				}

				// maybe ball hit corner, so check for pixel collisions with rails just in case
				if (!hasCollided)
				{
					// Pixel masks catch contacts near corners and pocket jaws that the straight
					// tests skipped, and only the first mask that matches is used.
					if (b.overlapsPixels(topCushionMask))
					{
						b.collideWith(topCushionMask);
						applySpin(b);
						hasCollided = true;
					}
					else if (b.overlapsPixels(bottomCushionMask))
					{
						b.collideWith(bottomCushionMask);
						applySpin(b);
						hasCollided = true;
					}
					else if (b.overlapsPixels(leftCushionMask))
					{
						b.collideWith(leftCushionMask);
						applySpin(b);
						hasCollided = true;
					}
					else if (b.overlapsPixels(rightCushionMask))
					{
						b.collideWith(rightCushionMask);
						applySpin(b);
						hasCollided = true;
					}
				}
				
				if (hasCollided)
				{
					// The volume is the squared speed capped at 100, divided by 100, and the
					// vibration lasts that many hundredths of a second. A squared speed of 49
					// gives a volume of 0.49 and 49 ms.
					float strength = (float) (Math.min(100D, balls[i].getSpeedSquared()) / 100D);
					soundEffects.play(SoundEvent.BALL_CUSHION_HIT, strength);
					vibrator.vibrate((long)(strength * 100));
				}
			}
			
			// separate any balls that still overlap
			boolean hasCollided = true;
			// Repeated passes re-check every unpocketed pair until none overlap, for at most about
			// 1000 passes.
			int collisionCounter = 0;
			while (hasCollided)
			{
				hasCollided = false;
				
				for (int i = 0; i < ballCount - 1; i++)
				{
					for (int j = i + 1; j < ballCount; j++)
					{
						if ((balls[i].pocketed) || (balls[j].pocketed))
						{
							continue;
						}
						if (balls[i].overlaps(balls[j]))
						{
							hasCollided = true;
							Ball b1 = balls[i];
							Ball b2 = balls[j];
							// static collisions result in both balls stuck, so move them apart a bit
							// first check if the balls are actually still colliding
							if (b2.overlaps(b1))
							{
								// place both balls around their midpoint along the line between them,
								// then push them apart until they no longer overlap
								Vector2 midPoint = new Vector2((b2.position.x + b1.position.x) / 2, (b2.position.y + b1.position.y) / 2);
								// b2 is put one radius ahead of the midpoint and b1 one radius
								// behind it, along the direction from b1 to b2. Each is then
								// nudged one unit further apart until they stop overlapping.
								double angle = Geometry.angleOf(b2.position.x - b1.position.x, b2.position.y - b1.position.y);
								double cos = Math.cos(angle);
								double sin = Math.sin(angle);
								
								b2.position.x = midPoint.x + b2.radius * cos;
								b2.position.y = midPoint.y + b2.radius * sin;
								b1.position.x = midPoint.x - b1.radius * cos;
								b1.position.y = midPoint.y - b1.radius * sin;
								
								while (b2.overlaps(b1))
								{
									b2.position.x += cos;
									b2.position.y += sin;
									b1.position.x -= cos;
									b1.position.y -= sin;
								}
							}
						}
					}
				}
				
				collisionCounter++;
				if (collisionCounter > 1000)
				{
					// Give up if balls still overlap after many passes.
					break;
				}
			}
			
		    // A ball is potted when its centre is within 25 * longSideScale of a pocket point.
		    // Squared values are compared, so at a scale of 1 the test is distance squared below
		    // 625.
		    for (int i = 0; i < ballCount; i++)
			{
				if (balls[i].pocketed)
				{
					continue;
				}
				
				for (int pocket = 0; pocket < 6; pocket++)
				{						
					double deltaX = balls[i].getBounds().x - pockets[pocket].x;
					double deltaY = balls[i].getBounds().y - pockets[pocket].y;
					
					if (deltaX * deltaX + deltaY * deltaY < (25 * longSideScale) * (25 * longSideScale))
					{
						// addPottedBall receives the ball's array index, which is not necessarily
						// its number.
						soundEffects.play(SoundEvent.POCKETTED_BALL, 0.3f);
						balls[i].pocketed = true;
						balls[i].pocketTarget = pocket;
						gameMode.addPottedBall(i);
					}
				}
			}

		    // The moving flag is recomputed from scratch: any unpocketed ball with non-zero
		    // velocity or force keeps the shot going.
		    ballsMoving = false;
		    for (int i = 0; i < ballCount; i++)
		    {
		    	if (balls[i].pocketed)
		    	{
		    		continue;
		    	}
				
		        if (   (Math.abs(balls[i].velocity.x) > 0)
		            || (Math.abs(balls[i].velocity.y) > 0)
		            || (Math.abs(balls[i].force.x) > 0)
		            || (Math.abs(balls[i].force.y) > 0))
		        {
		            ballsMoving = true;
		            break;
		        }
			}

			if (!ballsMoving)
			{
				// This runs once per shot, on the first step in which everything is still.
				stillFrames++;
				
				// end the game once five shots have been played; the ends below then leave it to this one
				if (stillFrames >= 5)
				{
					endTurn();
				}
				
				// Observation and update logic have finished. Switch back to aiming
				gameMode.setState(ShotState.AIM);
				
				// The game is given the cue ball after the state is set to AIM, so the shot result
				// can change the state again, for example to ball placement.
				gameMode.onShot(balls[0]);

				// Only object balls (index 1 and up) are counted, so a potted cue ball does not
				// block a cleared table.
				boolean allBallsCleared = true;
				for (int i = 1; i < ballCount; i++)
				{
					if (!balls[i].pocketed)
					{
						allBallsCleared = false;
					}
				}
				
				switch (gameMode.mode)
				{
				case CONTINUOUSTIMED:
					if (allBallsCleared)
					{
						// In the continuous timed mode, clearing the table racks a fresh set at
						// once and moves to baseline placement while the clock keeps running.
						drawingPaused = true;
						createBalls(TableTheme.CHALLENGE_RED);
						clearDirtyFlags();
						gameMode.state = ShotState.MOVEBALLBASELINE;
						drawingPaused = false;
					}
					break;
				case FIVEVISITCHALLENGE:
				case THREEVISITCHALLENGE:
				case ONEVISITCHALLENGE:
					// A visit challenge ends when the table is cleared or no visits are left. The
					// stillFrames test keeps this from repeating the endTurn already called above.
					if ((stillFrames < 5) && (allBallsCleared || (((ChallengeGame)gameMode).visitsLeft == 0)))
					{
						endTurn();
						return;
					}
				}
				
				if ((gameMode.winner != PlayerSide.NONE) && (stillFrames < 5))
				{
					endTurn();
				}
				else
				{
					// When no winner has been decided, play returns to aiming. Spin is cleared, a
					// pocketed cue ball is re-spotted for placement without a message, and a droid
					// turn is run on a new GameUpdateRunnable thread.
					resetAim();
					
					// Reset any unapplied spin
					spinX = 0;
					spinY = 0;
					spinOffsetX = 0;
					spinOffsetY = 0;
					
					if (balls[0].pocketed)
					{
						placeCueBall(null);
					}
					
					// Run the droid turn if necessary
					if (gameMode.turn == PlayerSide.DROID)
					{
						(new Thread(new GameUpdateRunnable(this))).start();
					}
				}
			}
		}
	    else if (cue.pivotOffset <= balls[0].radius)
	    {
			// This runs when no shot is in progress and SHOOT has pushed the cue in to its minimum
			// of one ball radius. That strike launches the cue ball.
			ballsMoving = true;
			
			// A challenge clock with a negative deadline has not started yet, so the first strike
			// starts it with timeLimit milliseconds to run.
			if ((gameMode.gameType == GameType.CHALLENGE) && (((ChallengeGame)gameMode).deadline < 0))
			{
				((ChallengeGame)gameMode).deadline = System.currentTimeMillis() + ((ChallengeGame)gameMode).timeLimit;
			}
		    
			// The cue's last stroke movement becomes the ball's speed at 70 percent, scaled for
			// the screen. A stroke of (0, -20) at a scale of 1 gives (0, -14).
			balls[0].velocity.x = 0.7 * cue.velocity.x * shortSideScale;
			balls[0].velocity.y = 0.7 * cue.velocity.y * shortSideScale;			
			// Top or back spin adds a force along the stroke: spinY 0.5 with a stroke of (0, -20)
			// gives a force of (0, -0.25), and negative spinY pulls the other way.
			balls[0].force.x = spinY * 0.025 * cue.velocity.x;
			balls[0].force.y = spinY * 0.025 * cue.velocity.y;
			balls[0].cooldown = 5;
			spinY = 0D;

			// The strike volume is the squared launch speed capped at 100 and divided by 100.
			float strength = (float)Math.min(100, balls[0].getSpeedSquared()) / 100f;
			soundEffects.play(SoundEvent.CUE_BALL_HIT, strength);
		}
		
		// Update the timed games
		switch (gameMode.mode)
		{
		case CONTINUOUSTIMED:
		case FOURMINUTECHALLENGE:
		case THREEMINUTECHALLENGE:
		case TWOMINUTECHALLENGE:
			// In the timed modes, timeLimit is overwritten with the milliseconds left, never below
			// 0, and reaching 0 ends the game.
			if ((gameMode.gameType == GameType.CHALLENGE) && (((ChallengeGame)gameMode).deadline > 0))
			{
				((ChallengeGame)gameMode).timeLimit = Math.max(((ChallengeGame)gameMode).deadline - System.currentTimeMillis(), 0);
				// This uses the remaining time just computed, so 0 means time is up.
				if (((ChallengeGame)gameMode).timeLimit <= 0)
				{
					endTurn();
				}
			}
			// In the timed modes a decided winner also ends the game here, every step until
			// drawing is paused.
			if (gameMode.winner != PlayerSide.NONE)
			{
				endTurn();
			}
			
		}
	}

	/**
	 * Finishes the game. The state is set to NONE so handleTouch matches no state, and one final
	 * frame is drawn so the last positions reach the screen. Drawing and physics are then halted,
	 * and TurnRunnable runs on the UI thread.
	 */
	private void endTurn()
	{
		// stop accepting input for this game
		gameMode.state = ShotState.NONE;
		
    	// draw final frame
		drawFrame();
    	
		// This flag must be set after drawFrame, which would otherwise draw nothing.
		drawingPaused = true;
		((FlickPoolGameActivity) context).runOnUiThread(new TurnRunnable(this));
	}

	/**
	 * The next drawFrame for each buffer repaints the whole table image rather than patching
	 * rectangles. This is needed whenever the rectangles no longer describe what is on screen.
	 */
	private void clearDirtyFlags()
	{
		bufferReady[0] = false;
		bufferReady[1] = false;
	}

	/**
	 * Shadows are drawn before the cushions and balls, so both cover them, and a held ball casts
	 * none.
	 */
	private void drawShadows()
	{
	    for (int i = 0; i < ballCount; i++)
		{
		    if (!balls[i].isHeld())
		    {
		    	balls[i].drawShadow(canvas);
		    }
		}
	}
	
	/**
	 * Balls are drawn from the highest index down, so lower indices end up on top and the cue ball
	 * is drawn last. In the placement states, each selected visible ball gets a ring twice its
	 * radius, white where it is clear and red where it overlaps another ball.
	 */
	private void drawBallsWithHighlights()
	{
		for (int i = ballCount - 1; i >= 0; i--)
		{
			// Draw the balls in reverse order
			balls[i].drawRolling(canvas, bufferIndex);

		    if (!balls[i].isHeld())
		    {
		    	balls[i].drawLight(canvas);
		    }
		}
		
		if ((gameMode.getState() == ShotState.MOVEBALL) || (gameMode.getState() == ShotState.MOVEBALLBASELINE))
		{
			boolean isOverlappingBall;
			
			for (int i = 0; i < ballCount; i++)
			{
				if ((balls[i].selected) && (!balls[i].pocketed) && (balls[i].visible))
				{
					isOverlappingBall = false;

					for (int j = 0; j < ballCount; j++)
					{
						if (i == j)
						{
							continue;
						}
						
						if (balls[i].overlaps(balls[j]))
						{
							isOverlappingBall = true;
						}
					}

					if (!isOverlappingBall)
					{
						canvas.drawCircle((float)(balls[i].position.x + balls[i].radius), (float)(balls[i].position.y + balls[i].radius), (float)(balls[i].radius * 2), aimPaint);
					}
					else
					{
						canvas.drawCircle((float)(balls[i].position.x + balls[i].radius), (float)(balls[i].position.y + balls[i].radius), (float)(balls[i].radius * 2), foulPaint);
					}

					// The erase box runs from position - 2w to position + 3w on each axis, which
					// covers the ring. A ball at (100, 100) with w = 20 gives the box (60, 60) to
					// (160, 160), around a ring spanning 70 to 150.
					ballRects[i * 2 + bufferIndex].dirty = true;
					ballRects[i * 2 + bufferIndex].rect.left = (int)(balls[i].position.x - balls[i].width * 2);
					ballRects[i * 2 + bufferIndex].rect.top = (int)(balls[i].position.y - balls[i].height * 2);
					ballRects[i * 2 + bufferIndex].rect.right = (int)(balls[i].position.x + balls[i].width * 3);
					ballRects[i * 2 + bufferIndex].rect.bottom = (int)(balls[i].position.y + balls[i].height * 3);
				}					
			}
		}
	}	
	
	/**
	 * Draws the aiming line when the player is aiming a shot
	 */
	private void drawAimLine()
	{
		// Guides appear only while aiming with everything at rest.
		if (ballsMoving)
		{
			return;
		}
		
		if (gameMode.getState() != ShotState.AIM)
		{
			return;
		}
		
		// find the nearest collision
		double lowestCollisionTime = Float.MAX_VALUE;
	    // An intersection of (0, 0) is the marker for "no ball hit", which is tested below.
	    double intersectX = 0D, intersectY = 0D;
	    double collisionTime;
	    // The aim direction is scaled to a 10000-unit vector and passed as a velocity. A collision
	    // time t then puts the ghost ball t * 10000 units from the cue ball, so 0.02 means 200
	    // units.
	    double horizontalAim = 10000 * Math.cos(cue.rotation);
	    double verticalAim = 10000 * Math.sin(cue.rotation);
	    boolean isLegalCollision = true;
	    
	    for (int i = 1; i < ballCount; i++)
		{
	    	if (balls[i].pocketed)
	    	{
	    		continue;
	    	}
	    	
	    	// Each object ball is tested as if the cue ball travelled along the aim, and the
	    	// smallest positive time wins.
	    	collisionTime = Geometry.timeToCollision(balls[0].getBounds(), balls[i].getBounds(), new Vector2(horizontalAim, verticalAim), balls[i].velocity, balls[0].radius, balls[i].radius);
			if ((collisionTime > 0) && (collisionTime < lowestCollisionTime))
			{
				lowestCollisionTime = collisionTime;
		        intersectX = balls[0].getBounds().x + horizontalAim * lowestCollisionTime;
		        intersectY = balls[0].getBounds().y + verticalAim * lowestCollisionTime;
				// The ghost ball's colour comes from whether the game allows hitting the nearest
				// ball first.
				isLegalCollision = gameMode.isLegalBall(balls[i].number);
			}
		}
	    
		if ((intersectX > 0D) && (intersectY > 0D))
		{
			if (isLegalCollision)
			{
				canvas.drawCircle((float) intersectX, (float) intersectY, (float) balls[0].radius, aimPaint);
			}
			else
			{
				canvas.drawCircle((float) intersectX, (float) intersectY, (float) balls[0].radius, foulPaint);
			}
			
			// Every guide rectangle is padded by 5 px so anti-aliased edges are erased too.
			aimGuideRects[bufferIndex].dirty = true;
			aimGuideRects[bufferIndex].rect.top = (int)(intersectY - balls[0].radius) - 5;
			aimGuideRects[bufferIndex].rect.left = (int)(intersectX - balls[0].radius) - 5;
			aimGuideRects[bufferIndex].rect.bottom = (int)(intersectY + balls[0].radius) + 5;
			aimGuideRects[bufferIndex].rect.right = (int)(intersectX + balls[0].radius) + 5;
			
			// The line starts one radius out from the cue ball's centre and stops one radius short
			// of the ghost ball's centre, so it never crosses either circle.
			double startX = balls[0].getBounds().x + balls[0].radius * horizontalAim / 10000D;
			double startY = balls[0].getBounds().y + balls[0].radius * verticalAim / 10000D;
			double endX = intersectX - balls[0].radius * horizontalAim / 10000D;
			double endY = intersectY - balls[0].radius * verticalAim / 10000D;
			
			if (isLegalCollision)
			{
				canvas.drawLine((float)startX, (float)startY, (float)endX, (float)endY, aimPaint);
			}
			else
			{
				canvas.drawLine((float)startX, (float)startY, (float)endX, (float)endY, foulPaint);
			}

			aimLineRects[bufferIndex].dirty = true;
			aimLineRects[bufferIndex].rect.left = (int)Math.min(startX, endX) - 5;
			aimLineRects[bufferIndex].rect.top = (int)Math.min(startY, endY) - 5;
			aimLineRects[bufferIndex].rect.right = (int)Math.max(startX, endX) + 5;
			aimLineRects[bufferIndex].rect.bottom = (int)Math.max(startY, endY) + 5;
		}
		else
		{
			// With no ball in the path, the line runs 10000 units out along the aim and is drawn
			// in the legal colour.
			double startX = balls[0].getBounds().x + balls[0].radius * horizontalAim / 10000D;
			double startY = balls[0].getBounds().y + balls[0].radius * verticalAim / 10000D;
			double endX = balls[0].getBounds().x + 10000 * horizontalAim / 10000D;
			double endY = balls[0].getBounds().y + 10000 * verticalAim / 10000D;
			
			canvas.drawLine((float)startX, (float)startY, (float)endX, (float)endY, aimPaint);

			aimLineRects[bufferIndex].dirty = true;
			aimLineRects[bufferIndex].rect.left = (int)Math.min(startX, endX) - 5;
			aimLineRects[bufferIndex].rect.top = (int)Math.min(startY, endY) - 5;
			aimLineRects[bufferIndex].rect.right = (int)Math.max(startX, endX) + 5;
			aimLineRects[bufferIndex].rect.bottom = (int)Math.max(startY, endY) + 5;
		}
	}
	
	/**
	 * Draws one frame into the next buffer. When the buffer is ready, only the areas drawn two
	 * calls earlier are restored from the table bitmap. Otherwise the whole table is painted. The
	 * scoreboard, shadows, cushions, balls, cue, aim guides and spin overlay are then drawn in
	 * that order.
	 */
	private void drawFrame()
	{
		// The buffer index flips even while drawing is paused.
		bufferIndex = 1 - bufferIndex;
		if (!drawingPaused)
		{
			canvas = surfaceHolder.lockCanvas();
			
			// These rectangles were recorded by the balls', cue's and guides' draw calls when this
			// buffer was last drawn, so copying the table over them erases those sprites.
			if (bufferReady[bufferIndex])
			{
				for (int i = 0; i < ballCount; i++)
				{
					if (balls[i].dirtyRects[bufferIndex].dirty)
					{
						canvas.drawBitmap(tableBitmap, balls[i].dirtyRects[bufferIndex].rect, balls[i].dirtyRects[bufferIndex].rect, bitmapPaint);
					}
				}
				
				if (cue.dirtyRects[bufferIndex].dirty)
				{
					canvas.drawBitmap(tableBitmap, cue.dirtyRects[bufferIndex].rect, cue.dirtyRects[bufferIndex].rect, bitmapPaint);
				}
				
				if (aimLineRects[bufferIndex].dirty)
				{
					canvas.drawBitmap(tableBitmap, aimLineRects[bufferIndex].rect, aimLineRects[bufferIndex].rect, bitmapPaint);
				}
				
				if (aimGuideRects[bufferIndex].dirty)
				{
					canvas.drawBitmap(tableBitmap, aimGuideRects[bufferIndex].rect, aimGuideRects[bufferIndex].rect, bitmapPaint);
				}

				for (int i = 0; i < ballCount; i++)
				{
					if (ballRects[i * 2 + bufferIndex].dirty)
					{
						canvas.drawBitmap(tableBitmap, ballRects[i * 2 + bufferIndex].rect, ballRects[i * 2 + bufferIndex].rect, bitmapPaint);
					}
				}
							
				// The cushions and scoreboard are drawn on top every frame. Their areas are first
				// reset to the table image, so each frame paints over the table rather than over
				// the previous frame.
				dirtyRect.left = (int)(70f * shortSideScale);
				dirtyRect.top  = (int)(36f * longSideScale);
				dirtyRect.right = dirtyRect.left + cushionTopBitmap.getWidth();
				dirtyRect.bottom = dirtyRect.top + cushionTopBitmap.getHeight();
				canvas.drawBitmap(tableBitmap, dirtyRect, dirtyRect, bitmapPaint);
				
				dirtyRect.left = (int)(36f * shortSideScale);
				dirtyRect.top  = (int)(70f * longSideScale);
				dirtyRect.right = dirtyRect.left + cushionLeftBitmap.getWidth();
				dirtyRect.bottom = dirtyRect.top + cushionLeftBitmap.getHeight();
				canvas.drawBitmap(tableBitmap, dirtyRect, dirtyRect, bitmapPaint);
				
				dirtyRect.left = (int)(429f * shortSideScale);
				dirtyRect.top  = (int)(70f * longSideScale);
				dirtyRect.right = dirtyRect.left + cushionRightBitmap.getWidth();
				dirtyRect.bottom = dirtyRect.top + cushionRightBitmap.getHeight();
				canvas.drawBitmap(tableBitmap, dirtyRect, dirtyRect, bitmapPaint);
				
				dirtyRect.left = (int)(70f * shortSideScale);
				dirtyRect.top  = (int)(749f * longSideScale);
				dirtyRect.right = dirtyRect.left + cushionBottomBitmap.getWidth();
				dirtyRect.bottom = dirtyRect.top + cushionBottomBitmap.getHeight();
				canvas.drawBitmap(tableBitmap, dirtyRect, dirtyRect, bitmapPaint);

				// This strip along the top edge, 344 by 36 scaled units from x = 68, holds the
				// badges and scoreboard text.
				dirtyRect.left = (int)(68f * shortSideScale);
				dirtyRect.top  = 0;
				dirtyRect.right = dirtyRect.left + (int)(344f * shortSideScale);
				dirtyRect.bottom = dirtyRect.top + (int)(36f * shortSideScale);
				canvas.drawBitmap(tableBitmap, dirtyRect, dirtyRect, bitmapPaint);
			}
			else
			{
				canvas.drawBitmap(tableBitmap, 0, 0, bitmapPaint);
				bufferReady[bufferIndex] = true;
			}
			
			switch (gameMode.mode)
			{
			case PLAYERVSPLAYER:
			case PLAYERVSDROID:
				switch (gameMode.mode)
				{
				case PLAYERVSPLAYER:
					switch (gameMode.turn)
					{
					case PLAYER1:
						canvas.drawBitmap(playerOnBitmap, (float)player1Position.x, (float)player1Position.y, bitmapPaint);
						canvas.drawBitmap(playerOffBitmap, (float)player2Position.x, (float)player2Position.y, bitmapPaint);
						break;
					case PLAYER2:
						canvas.drawBitmap(playerOffBitmap, (float)player1Position.x, (float)player1Position.y, bitmapPaint);
						canvas.drawBitmap(playerOnBitmap, (float)player2Position.x, (float)player2Position.y, bitmapPaint);
						break;
					}
					break;
				case PLAYERVSDROID:
					switch (gameMode.turn)
					{
					case PLAYER1:
						canvas.drawBitmap(playerOnBitmap, (float)player1Position.x, (float)player1Position.y, bitmapPaint);
						canvas.drawBitmap(droidOffBitmap, (float)player2Position.x, (float)player2Position.y, bitmapPaint);
						break;
					case DROID:
						canvas.drawBitmap(playerOffBitmap, (float)player1Position.x, (float)player1Position.y, bitmapPaint);
						canvas.drawBitmap(droidOnBitmap, (float)player2Position.x, (float)player2Position.y, bitmapPaint);
						break;
					}
					break;
				}
	
				switch (gameMode.gameType)
				{
				case EIGHTBALL:
					// The text baseline sits a third of the text size below the badge's middle
					// line.
					float backgroundCentreY = (float)player1Position.y + playerOnBitmap.getHeight() / 2;
					float textBaseline = backgroundCentreY + textPaint.getTextSize() / 3f;
					
					switch (tableStyle)
					{
					case CLASSIC:
						groupLabelOne = "STRIPES";
						groupLabelTwo = "SOLIDS";
						break;
					case MODERN:
						groupLabelOne = "YELLOWS";
						groupLabelTwo = "REDS";
						break;
					case STARS_AND_STRIPES:
						groupLabelOne = "STRIPES";
						groupLabelTwo = "STARS";
						break;
					}
					
					// The side whose turn it is gets white text and the other side black. The
					// colours swap for the opponent's label below.
					if (gameMode.turn == PlayerSide.PLAYER1)
					{
						textPaint.setColor(Color.WHITE);
					}
					else
					{
						textPaint.setColor(Color.BLACK);
					}
					textPaint.setTextAlign(Paint.Align.LEFT);
					switch (((EightBallGame)gameMode).playerGroup)
					{
					case FREETABLE:
						canvas.drawText("FREE TABLE", (float)player1Position.x + playerOnBitmap.getWidth(), textBaseline, textPaint);
						break;
					case SOLIDS:
						canvas.drawText(groupLabelTwo, (float)player1Position.x + playerOnBitmap.getWidth(), textBaseline, textPaint);
						break;
					case EIGHTBALL:
						canvas.drawText("8 BALL", (float)player1Position.x + playerOnBitmap.getWidth(), textBaseline, textPaint);
						break;
					case STRIPES:
						canvas.drawText(groupLabelOne, (float)player1Position.x + playerOnBitmap.getWidth(), textBaseline, textPaint);
						break;
					}
					
					if (gameMode.turn == PlayerSide.PLAYER1)
					{
						textPaint.setColor(Color.BLACK);
					}
					else
					{
						textPaint.setColor(Color.WHITE);
					}
					textPaint.setTextAlign(Paint.Align.RIGHT);
					switch (((EightBallGame)gameMode).opponentGroup)
					{
					case FREETABLE:
						canvas.drawText("FREE TABLE", (float)player2Position.x, textBaseline, textPaint);
						break;
					case SOLIDS:
						canvas.drawText(groupLabelTwo, (float)player2Position.x, textBaseline, textPaint);
						break;
					case EIGHTBALL:
						canvas.drawText("8 BALL", (float)player2Position.x, textBaseline, textPaint);
						break;
					case STRIPES:
						canvas.drawText(groupLabelOne, (float)player2Position.x, textBaseline, textPaint);
						break;
					}
					
					break;
					
				case NINEBALL:
					// Finds the lowest-numbered unpocketed ball among indices 1 to 9 and draws it
					// centred in the top strip. If balls 1 to 8 are all pocketed, index 9 is
					// shown.
					int lowestBall = 9;
					int lowestBallIndex = 9;
					
					for (int i = 1; i <= 9; i++)
					{
						if ((balls[i].number < lowestBall) && (!balls[i].pocketed))
						{
							lowestBall = balls[i].number;
							lowestBallIndex = i;
						}
					}
					
					double drawX = (tableArea.left + tableArea.right) / 2 - balls[0].radius;
					double drawY = (playerOnBitmap.getHeight() - balls[0].height) / 2;
					
					balls[lowestBallIndex].drawBody(canvas, drawX, drawY);
					break;
				}
				break;

			case THREEVISITCHALLENGE:
			case FIVEVISITCHALLENGE:
			case ONEVISITCHALLENGE:
				// Exactly one visit left gets the singular wording with an exclamation mark.
				int visits = ((ChallengeGame)gameMode).visitsLeft;
				if (visits == 1)
				{
					canvas.drawText(visits + " visit remaining!", centreX, timerBaseline, centredTextPaint);
				}
				else
				{
					canvas.drawText(visits + " visits remaining", centreX, timerBaseline, centredTextPaint);
				}
				break;

			case TWOMINUTECHALLENGE:
			case THREEMINUTECHALLENGE:
			case FOURMINUTECHALLENGE:
				// The remaining milliseconds are shown as minutes and zero-padded seconds: 125400
				// ms gives 125 s, and then "2:05".
				int seconds =  (int) (((ChallengeGame)gameMode).timeLimit / 1000);
				int minutes =  (int) Math.floor(seconds/60);

				String timeString = minutes + ":"
				                  + String.format("%02d", (seconds - minutes*60));

				canvas.drawText(timeString, centreX, timerBaseline, centredTextPaint);
				
				break;
				
			case CONTINUOUSTIMED:
				int seconds2 =  (int) (((ChallengeGame)gameMode).timeLimit / 1000);
				int minutes2 =  (int) Math.floor(seconds2/60);

				String timeString2 = minutes2 + ":" + String.format("%02d", (seconds2 - minutes2*60));
				
				textPaint.setColor(Color.WHITE);
				textPaint.setTextAlign(Paint.Align.LEFT);
				// In the continuous mode, the score is shown at the left badge and the record,
				// right-aligned, at the right badge, with the clock in the centre.
				canvas.drawText("Score: " + ((ChallengeGame) gameMode).ballsPotted, (float)player1Position.x + playerOnBitmap.getWidth() / 3, labelBaseline, textPaint);
				
				textPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText("Record: " + ((ChallengeGame) gameMode).ballsPottedRecord, (float)player2Position.x + playerOnBitmap.getWidth() * 2 / 3, labelBaseline, textPaint);
				
				canvas.drawText(timeString2, centreX, timerBaseline, centredTextPaint);
				
				break;
			}
			
			drawShadows();
			
			// The cushions are drawn after the shadows and before the balls, so shadows tuck under
			// the rails while balls stay visible.
			canvas.drawBitmap(cushionTopBitmap, (int)(70f * shortSideScale), (int)(36f * longSideScale), bitmapPaint);
			canvas.drawBitmap(cushionLeftBitmap, (int)(36f * shortSideScale), (int)(70f * longSideScale), bitmapPaint);
			canvas.drawBitmap(cushionRightBitmap, (int)(429f * shortSideScale), (int)(70f * longSideScale), bitmapPaint);
			canvas.drawBitmap(cushionBottomBitmap, (int)(70f * shortSideScale), (int)(749f * longSideScale), bitmapPaint);
			
			drawBallsWithHighlights();

			// draw the cue stick
		    if (!ballsMoving && ((gameMode.getState() == ShotState.ADJUSTSPIN) || (gameMode.getState() == ShotState.AIM) || (gameMode.getState() == ShotState.SHOOT)))
		    {
	    		// The cue is drawn only in the aiming, shooting and spin states with the balls
	    		// still.
	    		cue.draw(canvas, bufferIndex);
			}

			drawAimLine();

			// SPIN EFFECT SELECTION			
			// draw spin slider
			if (gameMode.getState() == ShotState.ADJUSTSPIN)
			{
				// This dims the whole canvas, which no dirty rectangle records. That is why
				// clearDirtyFlags runs below for every spin frame.
				canvas.drawColor(Color.argb(100, 0, 0, 0));
				canvas.drawCircle((float) spinCenter.x, (float) spinCenter.y, (float) spinRadius, spinPaint);

				topSpinPath.reset();
				topSpinPath.addArc(spinArcRect, -108f, 200f);
				canvas.drawTextOnPath("TOP SPIN", topSpinPath, 0f, -4f, hintPaint);
				backSpinPath.reset();
				backSpinPath.addArc(spinArcRect, 111f, -200f);
				canvas.drawTextOnPath("BACK SPIN", backSpinPath, 0f, 17f, hintPaint);

				// The dot is drawn at the centre minus the offset, so dragging upward moves it up
				// toward TOP SPIN.
				canvas.drawCircle((float) (spinCenter.x - spinOffsetX), (float) (spinCenter.y - spinOffsetY), (float) spinDotRadius, spinDotPaint);
				
				// Clearing both buffers makes the frame after the spin circle closes repaint the
				// whole table, removing the dimming.
				clearDirtyFlags();
			}
			
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}
	
	/**
	 * Sets the cue three radii behind the cue ball's centre, pointing up the screen toward the
	 * rack (1.5 PI, with y increasing downward). Every recorded pointer position is set to (0,0),
	 * so SHOOT ignores moves until a new touch-down.
	 */
	public final void resetAim()
	{
		cue.pivotOffset = 3 * balls[0].radius;
		cue.position.x = balls[0].position.x + balls[0].radius;
		cue.position.y = balls[0].position.y + balls[0].radius;
		cue.rotation = 1.5D * Math.PI;
		
		for (int i = 0; i < pointerPositions.length; i++)
		{
			pointerPositions[i].x = 0D;
			pointerPositions[i].y = 0D;
		}
	}

	/**
	 * Ignores input while balls move, during the droid's turn, and once a winner exists. It
	 * records the first pointer's down and up points for the tap and threshold tests, then
	 * dispatches on the game state.
	 */
	public final void handleTouch(MotionEvent event_)
	{
		if ((ballsMoving) || (gameMode.turn == PlayerSide.DROID) || (gameMode.winner != PlayerSide.NONE))
		{
			return;
		}
		
		switch (event_.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the pointer at action index 0 updates these points, so the tap and drag
			// thresholds follow that pointer.
			if (event_.getActionIndex() == 0)
			{
				touchDownPosition.x = event_.getX(0);
				touchDownPosition.y = event_.getY(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if (event_.getActionIndex() == 0)
			{
				touchUpPosition.x = event_.getX(0);
				touchUpPosition.y = event_.getY(0);
			}
			break;
		}
			
		switch (gameMode.getState())
		{
			case AIM:
				// Any touch while aiming pulls the cue back to three radii.
				cue.pivotOffset = 3 * balls[0].radius;

				switch (event_.getActionMasked())
				{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					int touchPointerId = event_.getPointerId(event_.getActionIndex());
					touchPoint.x =  event_.getX(event_.getActionIndex());
					touchPoint.y =  event_.getY(event_.getActionIndex());
					pointerPositions[touchPointerId].x = touchPoint.x;
					pointerPositions[touchPointerId].y = touchPoint.y;		
					// The angle is taken from the finger to the cue ball's top-left position.
					dragOffset.x = balls[0].position.x - touchPoint.x;
					dragOffset.y = balls[0].position.y - touchPoint.y;
					double fingerAngle = Geometry.angleOf(dragOffset.x, dragOffset.y);
					// One full turn is removed so the comparison with the finger's angle uses a
					// rotation that is not above 2 PI.
					if (cue.rotation > 2*Math.PI)
					{
						cue.rotation -= 2*Math.PI;
					}
					if (Math.abs(fingerAngle - cue.rotation) > Math.PI/2)
					{
						aimFlipped = true;
					}
					else
					{
						aimFlipped = false;
					}
					
					break;

				case MotionEvent.ACTION_MOVE:
					touchPoint.x =  event_.getX(0);
					touchPoint.y =  event_.getY(0);
	
					// Movement within 5 units of touch-down (25 squared) is ignored, so a tap does
					// not turn the cue.
					if (Geometry.distanceSquared(touchDownPosition, touchPoint) < 25)
					{
						break;
					}
					
					for (int i = 0; i < event_.getPointerCount(); i++)
					{
						touchPointerId = event_.getPointerId(i);
						touchPoint.x =  event_.getX(i);
						touchPoint.y =  event_.getY(i);
						dragOffset.x = balls[0].position.x - touchPoint.x;
						dragOffset.y = balls[0].position.y - touchPoint.y;
						
						// With aimFlipped set, the angle is reversed, so dragging on the far side
						// of the ball turns the cue without flipping it.
						if (aimFlipped)
						{
							cue.rotation = Math.PI + Geometry.angleOf(dragOffset.x, dragOffset.y);
						}
						else
						{
							cue.rotation = Geometry.angleOf(dragOffset.x, dragOffset.y);
						}
						
						pointerPositions[touchPointerId].x = touchPoint.x;
						pointerPositions[touchPointerId].y = touchPoint.y;
					}

					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					// A tap (under 10 units) on the cue ball opens spin selection, and a tap
					// anywhere else arms the shot.
					if (isNearby(touchDownPosition, touchUpPosition))
					{
						if (balls[0].isNear(touchUpPosition))
						{
							gameMode.setState(ShotState.ADJUSTSPIN);
						}
						else
						{
							gameMode.setState(ShotState.SHOOT);
						}
					}

					break;
				}
				break;
				
			case SHOOT:
				switch (event_.getActionMasked())
				{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					int touchPointerId = event_.getPointerId(event_.getActionIndex());
					touchPoint.x =  event_.getX(event_.getActionIndex());
					touchPoint.y =  event_.getY(event_.getActionIndex());
					pointerPositions[touchPointerId].x = touchPoint.x;
					pointerPositions[touchPointerId].y = touchPoint.y;		
					break;
					
				case MotionEvent.ACTION_MOVE:
					for (int j = 0; j < event_.getPointerCount(); j++)
					{
						touchPointerId = event_.getPointerId(j);
						touchPoint.x =  event_.getX(j);
						touchPoint.y =  event_.getY(j);						
						
						// A move is used only once this pointer has a position recorded since
						// resetAim.
						if ((pointerPositions[touchPointerId].x > 0) || (pointerPositions[touchPointerId].y > 0))
						{
							dragOffset.x = touchPoint.x - pointerPositions[touchPointerId].x;
							dragOffset.y = touchPoint.y - pointerPositions[touchPointerId].y;
							// The drag is projected onto the cue direction, so only motion along
							// the cue counts. Moving 12 units forward along an upward aim gives
							// 12, and pivotOffset drops by 12.
							double proj = dragOffset.x * Math.cos(cue.rotation) + dragOffset.y * Math.sin(cue.rotation);
							cue.pivotOffset -= proj;
							// pivotOffset is clamped between 1 and 15 radii. Reaching 1 radius is
							// what updatePhysics takes as the strike.
							if (cue.pivotOffset > 15 * balls[0].radius)
							{
								cue.pivotOffset = 15 * balls[0].radius;
							}
							if (cue.pivotOffset < balls[0].radius)
							{
								cue.pivotOffset = balls[0].radius;
							}
							
							// The last projected step, along the aim, is kept as the stroke
							// velocity for the strike.
							cue.velocity.x = Math.cos(cue.rotation) * proj;
							cue.velocity.y = proj * Math.sin(cue.rotation);
						}
						
						pointerPositions[touchPointerId].x = touchPoint.x;
						pointerPositions[touchPointerId].y = touchPoint.y;
					}
					
					break;
					
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					// A tap on the cue ball opens spin selection, and a tap elsewhere goes back to
					// aiming.
					if (isNearby(touchDownPosition, touchUpPosition))
					{
						if (balls[0].isNear(touchUpPosition))
						{
							gameMode.setState(ShotState.ADJUSTSPIN);
						}
						else
						{
							gameMode.setState(ShotState.AIM);
						}
					}

					break;
				}
				break;	
				
			case ADJUSTSPIN:
				// Spin fractions are pixel offsets divided by this: at a scale of 1, an offset of
				// 60 gives 0.5.
				double scaledSize = (spinRadius * shortSideScale);
				
				switch (event_.getActionMasked())
				{
				case MotionEvent.ACTION_MOVE:
					touchPoint.x =  event_.getX(0);
					touchPoint.y =  event_.getY(0);
					
					// The new offset starts from the spin already chosen and adds the drag from
					// touch-down, so repeated drags add up.
					spinOffsetX = spinX * scaledSize + touchDownPosition.x - touchPoint.x;
					spinOffsetY = spinY * scaledSize + touchDownPosition.y - touchPoint.y;
					
					// keep the spin dot inside the spin circle
					if ((spinOffsetX * spinOffsetX + spinOffsetY * spinOffsetY) > 10000)
					{
						// An offset longer than 100 is rescaled to length 100 in the same
						// direction.
						double angle = Geometry.angleOf(spinOffsetX, spinOffsetY);
						spinOffsetX = 100 * Math.cos(angle);
						spinOffsetY = 100 * Math.sin(angle);
					}
					
					break;
	
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					// Lifting the finger commits the spin and returns to whatever state was active
					// before spin selection.
					spinX = spinOffsetX / scaledSize;
					spinY = spinOffsetY / scaledSize;
					gameMode.setState(gameMode.previousState);
					break;
				}
				
				break;
				
			case MOVEBALL:
				handleBallTouch(event_, tableArea);
				break;
				
			case MOVEBALLBASELINE:
				handleBallTouch(event_, lowerTableArea);
				break;
		}
	}
	
	/**
	 * The pockets are the six points, in the 480 by 800 layout scaled for this screen, that the
	 * potting test measures ball centres against.
	 */
	private Vector2 pockets[] = new Vector2[6];
	
	/**
	 * These damping factors are passed to applyFriction each step, and the constructor raises them
	 * on larger screens.
	 */
	private static double ballDamping = 0.98;
	private static double cushionDamping = 0.94;

	/**
	 * True on a straight rail span. It returns true when x lies between the corner pocket columns,
	 * or when y lies in one of the two spans between a corner pocket and a middle pocket. At a
	 * scale of 1, a point at x = 440 and y = 400, by a middle pocket, returns false.
	 */
	private boolean isOnTable(double x, double y)
	{
		return ((x > (87 * shortSideScale)) && (x < (392 * shortSideScale))) 
				|| ((y > (88 * longSideScale)) && (y < (363 * longSideScale))) 
				|| ((y > (437 * longSideScale)) && (y < (712 * longSideScale)));
	}

	/**
	 * Two points closer than 10 units (squared distance under 100) count as a tap.
	 */
	private static boolean isNearby(Vector2 v1_, Vector2 v2_)
	{
		return (Geometry.distanceSquared(v1_, v2_) < 100);
	}
	
	/**
	 * Creates the cue ball and fifteen numbered balls in style_ and prompts for cue-ball
	 * placement. It then racks the balls in a five-row triangle, with the apex at rackCentre and
	 * rows growing toward the top rail. Each position gets a small random offset on both axes.
	 */
	private void createBalls(TableTheme style_)
	{
		balls[0] = new Ball(0, style_, ballMask, getResources(), shortSideScale * 0.5);
		balls[0].selected = true;
		// placeCueBall puts the game in MOVEBALL, and the callers then switch it to
		// MOVEBALLBASELINE through resetTurn.
		placeCueBall("Place the cue ball behind the baseline");
		ballCount = 1;
		for (int i = 1; i <= 15; i++)
		{
			balls[i] = new Ball(i, style_, ballMask, getResources(), shortSideScale * 0.5);
			ballCount++;
		}

		// layout the balls in a the correct formation
		// first row
		balls[1].setCenter(rackCentre.x + RandomUtil.nextSymmetric(), rackCentre.y + RandomUtil.nextSymmetric());

		// second row
		balls[15].setCenter(rackCentre.x + ballSpacing.x + RandomUtil.nextSymmetric(), rackCentre.y - ballSpacing.y + RandomUtil.nextSymmetric());
		// Row k sits k y-steps above the apex, and its balls are two x-steps apart. Ball 8 is at
		// the centre of the third row.
		balls[6].setCenter(rackCentre.x - ballSpacing.x + RandomUtil.nextSymmetric(), rackCentre.y - ballSpacing.y + RandomUtil.nextSymmetric());

		// third row
		balls[3].setCenter(rackCentre.x + 2 * ballSpacing.x + RandomUtil.nextSymmetric(), rackCentre.y - 2 * ballSpacing.y + RandomUtil.nextSymmetric());
		balls[8].setCenter(rackCentre.x + RandomUtil.nextSymmetric(), rackCentre.y - 2 * ballSpacing.y + RandomUtil.nextSymmetric());
		balls[11].setCenter(rackCentre.x - 2 * ballSpacing.x + RandomUtil.nextSymmetric(), rackCentre.y - 2 * ballSpacing.y + RandomUtil.nextSymmetric());

		// fourth row
		balls[9].setCenter(rackCentre.x + 3 * ballSpacing.x + RandomUtil.nextSymmetric(), rackCentre.y - 3 * ballSpacing.y + RandomUtil.nextSymmetric());
		balls[5].setCenter(rackCentre.x + ballSpacing.x + RandomUtil.nextSymmetric(), rackCentre.y - 3 * ballSpacing.y + RandomUtil.nextSymmetric());
		balls[14].setCenter(rackCentre.x - ballSpacing.x + RandomUtil.nextSymmetric(), rackCentre.y - 3 * ballSpacing.y + RandomUtil.nextSymmetric());
		balls[2].setCenter(rackCentre.x - 3 * ballSpacing.x + RandomUtil.nextSymmetric(), rackCentre.y - 3 * ballSpacing.y + RandomUtil.nextSymmetric());

		// fifth row
		balls[7].setCenter(rackCentre.x + 4 * ballSpacing.x + RandomUtil.nextSymmetric(), rackCentre.y - 4 * ballSpacing.y + RandomUtil.nextSymmetric());
		balls[10].setCenter(rackCentre.x + 2 * ballSpacing.x + RandomUtil.nextSymmetric(), rackCentre.y - 4 * ballSpacing.y + RandomUtil.nextSymmetric());
		balls[4].setCenter(rackCentre.x + RandomUtil.nextSymmetric(), rackCentre.y - 4 * ballSpacing.y + RandomUtil.nextSymmetric());
		balls[13].setCenter(rackCentre.x - 2 * ballSpacing.x + RandomUtil.nextSymmetric(), rackCentre.y - 4 * ballSpacing.y + RandomUtil.nextSymmetric());
		balls[12].setCenter(rackCentre.x - 4 * ballSpacing.x + RandomUtil.nextSymmetric(), rackCentre.y - 4 * ballSpacing.y + RandomUtil.nextSymmetric());
	}

	/**
	 * Sets up the red foul paint used for illegal aim targets and overlapping placement, and fills
	 * ballRects so drawing never meets an empty slot.
	 */
	private void initHighlightRects()
	{
		foulPaint.setColor(Color.RED);
		foulPaint.setAlpha(50);
		foulPaint.setAntiAlias(true);
		for (int i = 0; i < ballRects.length; i++)
		{
			ballRects[i] = new DirtyRect();
		}
	}

	/**
	 * Each pointer id gets its own vector, so handlers can write coordinates into it directly.
	 */
	private void initPointers()
	{
		for (int i = 0; i < pointerPositions.length; i++)
		{
			pointerPositions[i] = new Vector2();
		}
	}
	
	/**
	 * The cue ball goes in the centre of the baseline area with no speed. pointerId 0 attaches it
	 * to the first pointer so it can be dragged straight away.
	 */
	private void placeCueBall(String message_)
	{
		balls[0].velocity.x = 0D;
		balls[0].velocity.y = 0D;
		// The cue ball is centred across tableArea at three quarters of its height, using integer
		// division: (51, 749) gives a y of 51 + 523 = 574.
		balls[0].setCenter(tableArea.left + (tableArea.right - tableArea.left) / 2, tableArea.top + (tableArea.bottom - tableArea.top) * 3 / 4);
		balls[0].pocketed = false;
		balls[0].visible = true;
		if (message_ != null)
		{
			messageDisplay.show(message_);
		}
		// Placement anywhere on the table is allowed here, unlike resetTurn's baseline state.
		gameMode.setState(ShotState.MOVEBALL);
		balls[0].pointerId = 0;
	}

	/**
	 * Prepares the opening break. The cue ball stays attached to pointer id 0 in baseline
	 * placement, the moving flag is cleared, and both buffers are marked for a full redraw.
	 */
	private void resetTurn()
	{
		resetAim();
		gameMode.setState(ShotState.MOVEBALLBASELINE);
		balls[0].pointerId = 0;
		ballsMoving = false;
		clearDirtyFlags();
	}

	/**
	 * Changes the eight-ball theme. Existing balls are re-skinned only in an eight-ball game,
	 * while other games keep their balls and only later racks use the new value.
	 */
	public final void setTableStyle(TableTheme style_)
	{
		tableStyle = style_;
		if (gameMode.gameType == GameType.EIGHTBALL)
		{
			for (int i = 0; i < ballCount; i++)
			{
				balls[i].setBallType(tableStyle, getResources());
			}
		}
	}

	/**
	 * Swaps the table and cushion images for the chosen colour while drawing is paused. The
	 * cushion masks and the table layout stay unchanged.
	 */
	public final void setTableColor(ColorOption color_)
	{
		drawingPaused = true;
		switch (color_)
		{
		case RED:
			tableBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_red, shortSideScale, longSideScale);
			cushionTopBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_cushion_top_red, shortSideScale, longSideScale);
			cushionLeftBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_cushion_left_red, shortSideScale, longSideScale);
			cushionRightBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_cushion_right_red, shortSideScale, longSideScale);
			cushionBottomBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_cushion_bottom_red, shortSideScale, longSideScale);
			break;
		case GREEN:
			tableBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_green, shortSideScale, longSideScale);
			cushionTopBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_cushion_top_green, shortSideScale, longSideScale);
			cushionLeftBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_cushion_left_green, shortSideScale, longSideScale);
			cushionRightBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_cushion_right_green, shortSideScale, longSideScale);
			cushionBottomBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_cushion_bottom_green, shortSideScale, longSideScale);
			break;
		case BLUE:
			tableBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_blue, shortSideScale, longSideScale);
			cushionTopBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_cushion_top_blue, shortSideScale, longSideScale);
			cushionLeftBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_cushion_left_blue, shortSideScale, longSideScale);
			cushionRightBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_cushion_right_blue, shortSideScale, longSideScale);
			cushionBottomBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_cushion_bottom_blue, shortSideScale, longSideScale);
			break;
		case BLACK:
			tableBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_black, shortSideScale, longSideScale);
			cushionTopBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_cushion_top_black, shortSideScale, longSideScale);
			cushionLeftBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_cushion_left_black, shortSideScale, longSideScale);
			cushionRightBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_cushion_right_black, shortSideScale, longSideScale);
			cushionBottomBitmap = BitmapLoader.load(getResources(), R.drawable.pool_table_cushion_bottom_black, shortSideScale, longSideScale);
			break;
		}
		
		// The saved rectangles would copy from the new image into buffers still holding the old
		// one, so both buffers are fully repainted.
		clearDirtyFlags();
		drawingPaused = false;
	}

	public final void setSoundEnabled(boolean enabled_)
	{
		soundEffects.enabled = enabled_;
	}

	/**
	 * Resets the game rules and racks a new game. Eight-ball uses tableStyle, nine-ball always
	 * uses the CLASSIC theme, and challenge and practice use challengeTableStyle. The game then
	 * starts in baseline cue-ball placement.
	 */
	public final void startGame()
	{
		gameMode.reset();
		
		switch (gameMode.gameType)
		{
		case EIGHTBALL:
			drawingPaused = true;
			gameMode.gameType = GameType.EIGHTBALL;
			createBalls(tableStyle);
			resetTurn();
			drawingPaused = false;
			break;
			
		case NINEBALL:
			drawingPaused = true;
			gameMode.gameType = GameType.NINEBALL;
			
			// Nine-ball fills only indices 0 to 9, so ballCount is 10 and the higher slots are
			// ignored.
			balls[0] = new Ball(0, TableTheme.CLASSIC, ballMask, getResources(), shortSideScale * 0.5);
			balls[0].selected = true;
			placeCueBall("Place the cue ball behind the baseline");
			ballCount = 1;
			
			for (int i = 1; i <= 9; i++)
			{
				balls[i] = new Ball(i, TableTheme.CLASSIC, ballMask, getResources(), shortSideScale * 0.5);
				ballCount++;
			}
	
			// layout the balls in a the correct formation
			// first row
			balls[1].setCenter(rackCentre.x + RandomUtil.nextSymmetric(), rackCentre.y + ballSpacing.y * 2 + RandomUtil.nextSymmetric());
	
			// second row
			balls[2].setCenter(rackCentre.x + ballSpacing.x + RandomUtil.nextSymmetric(), rackCentre.y + ballSpacing.y + RandomUtil.nextSymmetric());
			// The rack is a diamond: ball 1 is nearest the baseline (two y-steps below
			// rackCentre), ball 9 is at the centre and ball 8 is at the top.
			balls[3].setCenter(rackCentre.x - ballSpacing.x + RandomUtil.nextSymmetric(), rackCentre.y + ballSpacing.y + RandomUtil.nextSymmetric());
	
			// third row
			balls[4].setCenter(rackCentre.x + 2 * ballSpacing.x + RandomUtil.nextSymmetric(), rackCentre.y + RandomUtil.nextSymmetric());
			balls[9].setCenter(rackCentre.x + RandomUtil.nextSymmetric(), rackCentre.y + RandomUtil.nextSymmetric());
			balls[5].setCenter(rackCentre.x - 2 * ballSpacing.x + RandomUtil.nextSymmetric(), rackCentre.y + RandomUtil.nextSymmetric());
	
			// fourth row
			balls[6].setCenter(rackCentre.x + ballSpacing.x + RandomUtil.nextSymmetric(), rackCentre.y - ballSpacing.y + RandomUtil.nextSymmetric());
			balls[7].setCenter(rackCentre.x - ballSpacing.x + RandomUtil.nextSymmetric(), rackCentre.y - ballSpacing.y + RandomUtil.nextSymmetric());
	
			// fifth row
			balls[8].setCenter(rackCentre.x + RandomUtil.nextSymmetric(), rackCentre.y - ballSpacing.y * 2 + RandomUtil.nextSymmetric());
			
			resetTurn();
			drawingPaused = false;
			break;
			
		case CHALLENGE:
		case PRACTICE:
			drawingPaused = true;
			createBalls(challengeTableStyle);
			resetTurn();
			drawingPaused = false;
			break;
		}
	}

	/**
	 * Re-skins existing balls only during a challenge, and later challenge or practice racks use
	 * the new value.
	 */
	public final void setChallengeTableStyle(TableTheme style_)
	{
		challengeTableStyle = style_;
		if (gameMode.gameType == GameType.CHALLENGE)
		{
			for (int i = 0; i < ballCount; i++)
			{
				balls[i].setBallType(challengeTableStyle, getResources());
			}
		}
	}

	/**
	 * Requires a prior resumeGame, because gameThread must exist. Afterwards the game clock is
	 * frozen through pausedAt, sounds are released and the thread reference is dropped.
	 */
	public final void pauseGame()
	{
		// The pause time is saved so resumeGame can push the challenge deadline back. Clearing
		// gameRunning ends the run loop, and join waits for it once before the sounds are released.
		pausedAt = System.currentTimeMillis();
		gameRunning = false;
		
		while (true)
		{
			try
			{
				gameThread.join();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
			break;
		}
		
		soundEffects.release();
		gameThread = null;
	}

	public final void resumeGame()
	{
		// A running challenge deadline moves later by the paused time, so 8000 ms paused adds 8000
		// ms.
		if ((gameMode.gameType == GameType.CHALLENGE) && (((ChallengeGame)gameMode).deadline > 0))
		{
			((ChallengeGame)gameMode).deadline += System.currentTimeMillis() - pausedAt;
		}
		clearDirtyFlags();
		
		// A new sound player is needed because pauseGame released the old one.
		initSound(context);
		
		gameRunning = true;
		
		// A new thread is created on every resume, because a finished Thread cannot be restarted.
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Fixed timestep without interpolation:
	 * <P>
	 * Frame rate does not effect the game speed<BR>
	 * System must be fast enough for physics
	 */
	@Override
	public final void run()
	{
		// The loop runs one physics step and one frame every 20 ms. A slow pass is followed by up
		// to five extra physics steps without drawing, so game speed holds while the frame rate
		// drops.
		long startTime;
		long endTime;
		long timeDiff;
		int framesSkipped;

		while (gameRunning)
		{
			// While the surface is not valid, the loop keeps spinning without sleeping until it
			// becomes valid or gameRunning is cleared.
			if (surfaceHolder.getSurface().isValid())
			{
				startTime = System.currentTimeMillis();
				framesSkipped = 0;
				
				updatePhysics();
				
				drawFrame();
				
				endTime = System.currentTimeMillis();
				timeDiff = endTime - startTime;
				
				// Sleep for (20ms - time spent in this loop)
				timeDiff = PAUSE_INTERVAL - timeDiff;
				
				// For example, a pass of 47 ms leaves -27. Two extra steps bring it to -7 and then
				// +13, and the loop moves on without sleeping.
				if (timeDiff > 0)
				{
					ThreadUtil.sleep((int)timeDiff);
				}
			    else if (timeDiff < 0)
			    {
			    	// If framerate less than 50 fps then run update loop more often until caught up
			    	while (timeDiff < 0)
			    	{
			    		updatePhysics();
			    		
			    		timeDiff += PAUSE_INTERVAL;
			    		framesSkipped++;
			    		
			    		if (framesSkipped >= MAX_FRAMESKIP)
			    		{
			    			break;
			    		}
			    	}
				}
			}
		}
	}
}
