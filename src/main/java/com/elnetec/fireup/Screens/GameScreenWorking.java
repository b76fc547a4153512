/*
 * Runs one round of a touch-driven vertical shooter, with its start menu, pause overlay and
 * game-over panel, on four scene2d stages that share one viewport and camera. On each render,
 * update polls the back key, advances timers, fires bullet volleys and spawns enemy waves or boss
 * attacks. Then draw moves, collides and paints everything, and finally sweeps finished objects
 * back into their pools. Bullets, enemies and upgrades are created once and afterwards only move
 * between paired alive and dead arrays, so spawning never allocates. The flags beginning, stopped,
 * paused and ending select which phases run. The constructor's call order matters because later
 * setup reads sizes and assets prepared by earlier steps.
 */
package com.elnetec.fireup.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.elnetec.fireup.BasicClass;
import com.elnetec.fireup.Boss;
import com.elnetec.fireup.Bullet;
import com.elnetec.fireup.Enemy;
import com.elnetec.fireup.Laser;
import com.elnetec.fireup.Upgrade;

import java.util.Random;

public class GameScreenWorking extends ScreenAdapter {
	/**
	 * Single generator shared by wave choice, wave gaps, boss attacks and pickup drops.
	 */
	private Random rn = new Random();
	
	private Laser laser;
	/**
	 * Bullet pool. Each bullet is in exactly one of these two arrays: update moves it from dead to
	 * alive when fired, and the end-of-draw sweep moves it back once alive is false. Twenty are
	 * created in postStagePrep and none later.
	 */
	private Array<Bullet> bulletsAlive;
	private Array<Bullet> bulletsDead;
	/**
	 * Enemy pool with the same alive/dead protocol, eighteen in total, six of which start in
	 * enemiesAlive as the first row. Spawning takes fixed indices from enemiesDead, so the size
	 * checks before each wave keep those get calls in range.
	 */
	private Array<Enemy> enemiesAlive;
	private Array<Enemy> enemiesDead;
	/**
	 * Falling pickups, pooled the same way. Only five exist, so a drop is skipped while all five
	 * are on screen.
	 */
	private Array<Upgrade> upgradesAlive;
	private Array<Upgrade> upgradesDead;
	
	/**
	 * One reused boss. active says whether it is in play, and type (1 to 4) selects its size,
	 * movement and attack set.
	 */
	private Boss boss;
	/**
	 * Pickup sprites drawn for upgrade types 1 to 4, resized to upgradeSize in postStagePrep.
	 */
	private Sprite dropFirerate;
	private Sprite dropFirenumber;
	private Sprite dropLaser;
	private Sprite dropMoney;
	
	/**
	 * Supplies the shared SpriteBatch (batcher) and the asset manager that every texture, font and
	 * sound here comes from.
	 */
	private BasicClass game;
	private OrthographicCamera camera;
	
	private ImageButton pause;
	private Label moneyLabel;
	private Label scoreLabel;
	private Image player;
	/**
	 * Invisible image 1.5 times the player's size around it. A touch on it starts the round, and
	 * it is the only way to begin dragging the player.
	 */
	private Image playerCatch;
	/**
	 * Black cover on the pause stage, faded in by goToMenu before the screen is rebuilt.
	 */
	private Image wholeBlack;
	private Image adImage;
	private Image adClose;
	private Image laserImage;
	private ParticleEffect playerFire;
	/**
	 * Pool built from explosionEffect for per-enemy explosions; effects holds the ones currently
	 * playing.
	 */
	private ParticleEffectPool effectPool;
	private ParticleEffect explosionEffect;
	private ParticleEffect bossExplosion;
	private ParticleEffect playerExplosion;
	private Array<ParticleEffectPool.PooledEffect> effects;

	private GlyphLayout glyphLayout;
	private Stage uiStage;
	private Stage endStage;
	private Stage pauseStage;
	private Stage bgStage;
	private BitmapFont myFont;
	/**
	 * Base unit for sprite sizes and speeds: the world height when the window is wider than tall,
	 * otherwise the world width.
	 */
	private float size;
	private float stageWidth;
	private float stageHeight;
	private float enemySize;
	private float upgradeSize;
	/**
	 * Bullets per volley, 1 to 5, raised by type 2 pickups.
	 */
	private int fireNumber;
	/**
	 * Step of the rainbow flame cycle in updateBoostColor; -1 means the next step is red.
	 */
	private int boostChangingColor;
	private float bulletWidth;
	private float bulletHeight;
	private float bulletSpeedY;
	private float enemySpeedY;
	private float enemySpeedX;
	/**
	 * Wave layout. enemyX is the left margin, enemyX2 the column pitch and enemyY the vertical
	 * offset between neighbours in staggered waves; all are set at the end of stagePrep.
	 */
	private float enemyX;
	private float enemyX2;
	private float enemyY;
	private Vector2 touchPoint;
	private Sprite bulletSprite;
	private Sprite enemySprite;
	private float playerX;
	private float playerY;
	private float playerWidth;
	private float playerHeight;
	/**
	 * Seconds between volleys. It starts at 0.3 and drops by 0.05 per type 1 pickup while above
	 * 0.1.
	 */
	private float fireRate;
	/**
	 * Spawn timers in seconds. The triggers compare against 2, so resetting a timer to a negative
	 * value lengthens the next wait: a reset to -1 means three seconds until the next wave.
	 */
	private float enemyTime;
	private float bulletTime;
	private float bossTime;
	/**
	 * Seconds the current laser has been on, counted only while not stopped.
	 */
	private float laserTime;
	private float boostTime;
	/**
	 * Flame look and colour read from preferences. boostColor 6 makes the flame cycle through
	 * colours.
	 */
	private int boostType;
	private int boostColor;
	/**
	 * Gate for the polled back key and screen transitions. It is false while a fade runs, so one
	 * press is not handled again on following frames.
	 */
	private boolean clicking;
	/**
	 * True from a touch on playerCatch until the finger lifts; only then does updatePlayer follow
	 * the finger.
	 */
	private boolean holding;
	/**
	 * When true nothing moves or collides. It is set before the first touch, while paused and
	 * after game over.
	 */
	private boolean stopped;
	/**
	 * Alternating flags for the two scrolling backgrounds, used by the callbacks in stagePrep.
	 */
	private boolean backgroundBool01;
	private boolean backgroundBool02;
	private boolean paused;
	/**
	 * Start-screen phase, before the first touch on the player.
	 */
	private boolean beginning;
	/**
	 * Game-over phase; endStage is drawn only while this is true.
	 */
	private boolean ending;
	/**
	 * Cleared by the settings and shop buttons, so a second tap during their fade cannot switch
	 * screens again.
	 */
	private boolean can;
	private boolean adActive;
	/**
	 * Invulnerability while the player blinks after buying one more life: collisions with enemies
	 * and the boss are ignored.
	 */
	private boolean playerResurrected;
	/**
	 * Kills made while no boss is active. Once it passes 30, the next wave is a random boss
	 * instead.
	 */
	private int bossSpawn;
	/**
	 * Player hitbox, 90% of the sprite in each direction and centred on it.
	 */
	private Rectangle playerRec;
	/**
	 * Thirty-six enemy tints indexed by life minus one, filled by createColors.
	 */
	private Array<Color> colors;
	
	private Table moneyTable;
	private Table oneMoreLife;
	private Label currentScore;
	private Label moneyGain;
	private Label newHighscore;
	private Label oneMoreLifeTime;
	
	private Preferences prefs;
	/**
	 * score counts kills this round. record and money persist in preferences. adTime is the stored
	 * counter gameOver uses to decide whether to show an ad.
	 */
	private int score;
	private int record;
	private int money;
	private int adTime;
	
	/**
	 * Leaves the round in the start-screen state: stopped and beginning are true, so nothing moves
	 * until the player is touched. bulletTime starts at 0.5, above the 0.3 fireRate, so the first
	 * volley fires on the first frame of play. The setup calls must keep this order: preStagePrep
	 * loads the prefs, font and sprites that stagePrep uses; stagePrep computes the sizes read by
	 * playerFirePrep, effectsPrep and postStagePrep; and createColors fills the tint table before
	 * the first draw.
	 */
	public GameScreenWorking(BasicClass game) {
		clicking = true;
		
		bulletsAlive = new Array<>();
		bulletsDead = new Array<>();
		enemiesAlive = new Array<>();
		enemiesDead = new Array<>();
		upgradesAlive = new Array<>();
		upgradesDead = new Array<>();
		
		colors = new Array<>();
		effects = new Array<>();
		
		score = 0;
		fireNumber = 1;
		boostChangingColor = -1;
		enemyTime = 0;
		bulletTime = 0.5f;
		bossTime = 0;
		laserTime = 0;
		fireRate = 0.3f;
		boostTime = 0;
		stopped = true;
		backgroundBool01 = false;
		backgroundBool02 = true;
		paused = false;
		beginning = true;
		ending = false;
		can = true;
		adActive = false;
		playerResurrected = false;
		
		this.game = game;
		Gdx.input.setCatchBackKey(false);
		// Sized like the 960 by 1440 minimum world of the ExtendViewport built in stagePrep.
		camera = new OrthographicCamera(960, 1440);
		
		preStagePrep();
		stagePrep();
		playerFirePrep();
		effectsPrep();
		postStagePrep();
		createColors();
	}
	
	/**
	 * Runs before draw each frame. Only spawning and timers happen here; movement, collisions and
	 * returning objects to their pools happen in draw. While stopped, nothing but the back-key
	 * check runs.
	 */
	private void update() {
		checkBack();
		if(!stopped) {
			updatePlayer();
			updateBoostColor();
			updateEnemies();
			updateBullets();
			
			//Bullets
			if(bulletsDead.size >= 5) {
				if(bulletTime >= fireRate) {
					bulletTime = 0f;
					
					// Horizontal position that centres a bullet on the player; bullets launch from
					// three quarters of the player's height.
					float tempX = player.getX()+playerWidth/2 - bulletWidth/2;
					float tempY = player.getY()+playerHeight*0.75f;
					Bullet temp;
					for(int i = 4; i >= 0; i--) {
						temp = bulletsDead.get(i);
						temp.speedY = bulletSpeedY;
						temp.alive = true;
						bulletsAlive.add(temp);
						bulletsDead.removeIndex(i);
						
						if(fireNumber == 1) {
							temp.setPosition(tempX, tempY);
							break;
						} else if(fireNumber == 2) {
							if(i != 4) {
								temp.setPosition(tempX+bulletWidth*0.75f, tempY);
								break;
							} else temp.setPosition(tempX-bulletWidth*0.75f, tempY);
						} else if(fireNumber == 3) {
							if(i == 4) temp.setPosition(tempX-bulletWidth*1.25f, tempY);
							else if (i == 3) temp.setPosition(tempX, tempY);
							else {
								temp.setPosition(tempX+bulletWidth*1.25f, tempY);
								break;
							}
						} else if(fireNumber == 4) {
							if(i == 4) temp.setPosition(tempX-bulletWidth*2, tempY);
							else if (i == 3) temp.setPosition(tempX-bulletWidth*0.75f, tempY);
							else if (i == 2) temp.setPosition(tempX+bulletWidth*0.75f, tempY);
							else {
								temp.setPosition(tempX+bulletWidth*2, tempY);
								break;
							}
						} else {//5
							if(i == 4) temp.setPosition(tempX-bulletWidth*2.5f, tempY);
							else if (i == 3) temp.setPosition(tempX-bulletWidth*1.25f, tempY);
							else if (i == 2) temp.setPosition(tempX, tempY);
							else if (i == 1) temp.setPosition(tempX+bulletWidth*1.25f, tempY);
							else temp.setPosition(tempX+bulletWidth*2.5f, tempY);
						}
					}
				}
			}
			
			//Enemies
			if(enemiesAlive.size <= 8 && enemiesDead.size >= 6) {
				// enemyTime stops while a boss is active, and a boss spawn resets it to 0, so no
				// regular wave starts during a boss fight.
				if(enemyTime >= 2) {
					int order;
					// Orders 0 to 5 pick a wave pattern. After more than 30 kills without a boss,
					// a boss order from 6 to 9 is chosen instead with equal odds, and the kill
					// counter restarts.
					order = rn.nextInt(6);
					if(bossSpawn > 30) {
						bossSpawn = 0;
						int temp = rn.nextInt(4)+1;
						if(temp == 1) order = 6;
						else if (temp == 2) order = 7;
						else if (temp == 3) order = 8;
						else order = 9;
					}
					// wayOut marks a weak column with base life, and doubleWay also weakens the
					// column to its right; the rest get triple life. Example: score 25 gives base
					// life 3, so the weak columns show 3 and the others 9. With wayOut 5 the
					// second weak column would be index 6, which does not exist, so only one
					// column is weak.
					int wayOut = rn.nextInt(6);
					boolean doubleWay = rn.nextBoolean();
					
					//All enemies in one row
					if(order == 0) {
						enemyTime = 0;
						Enemy tempEnemy;
						for(int i = 5; i >= 0; i--) {
							tempEnemy = enemiesDead.get(i);
							if(i == wayOut || (doubleWay && i == wayOut+1)) {
								tempEnemy.life = getEnemyLife();
							} else {
								tempEnemy.life = getEnemyLife()*3;
							}
							// The life text is measured so padX and padY centre it on the enemy.
							// padY adds half the text height because the font draws downward from
							// its y.
							glyphLayout.setText(myFont, ""+tempEnemy.life);

							tempEnemy.speedY = enemySpeedY;
							tempEnemy.padX = tempEnemy.width/2-glyphLayout.width/2;
							tempEnemy.padY = tempEnemy.height/2+glyphLayout.height/2;
							// Flat row just above the top edge, column i at enemyX + i*enemyX2.
							tempEnemy.setPosition(enemyX+i*enemyX2, stageHeight);
							tempEnemy.alive = true;
							enemiesAlive.add(tempEnemy);
							enemiesDead.removeIndex(i);
						}
					} else if(order == 1) {//All enemies descending zigzag
						// A -1 reset gives three seconds before the next wave, letting the
						// staircase clear.
						enemyTime = -1f;
						Enemy tempEnemy;
						for(int i = 5; i >= 0; i--) {
							tempEnemy = enemiesDead.get(i);
							if(i == wayOut || (doubleWay && i == wayOut+1)) {
								tempEnemy.life = getEnemyLife();
							} else {
								tempEnemy.life = getEnemyLife()*3;
							}
							glyphLayout.setText(myFont, ""+tempEnemy.life);

							tempEnemy.speedY = enemySpeedY;
							tempEnemy.padX = tempEnemy.width/2-glyphLayout.width/2;
							tempEnemy.padY = tempEnemy.height/2+glyphLayout.height/2;
							// Each column starts enemyY higher than the one to its left, so column
							// 0 enters first and column 5 last.
							tempEnemy.setPosition(enemyX+i*enemyX2, stageHeight+enemyY*i);
							tempEnemy.alive = true;
							enemiesAlive.add(tempEnemy);
							enemiesDead.removeIndex(i);
						}
					} else if(order == 2) {//All enemies ascending zigzag
						enemyTime = -1f;
						Enemy tempEnemy;
						for(int i = 5; i >= 0; i--) {
							tempEnemy = enemiesDead.get(i);
							if(i == wayOut || (doubleWay && i == wayOut+1)) {
								tempEnemy.life = getEnemyLife();
							} else {
								tempEnemy.life = getEnemyLife()*3;
							}
							glyphLayout.setText(myFont, ""+tempEnemy.life);

							tempEnemy.speedY = enemySpeedY;
							tempEnemy.padX = tempEnemy.width/2-glyphLayout.width/2;
							tempEnemy.padY = tempEnemy.height/2+glyphLayout.height/2;
							// Mirror of the previous pattern: column 5 enters first.
							tempEnemy.setPosition(enemyX+i*enemyX2, stageHeight+enemyY*(5-i));
							tempEnemy.alive = true;
							enemiesAlive.add(tempEnemy);
							enemiesDead.removeIndex(i);
						}
					} else if(order == 3) {
						// Solid wall: every column has triple life and moves at two-thirds speed,
						// with four seconds until the next wave.
						enemyTime = -2;
						Enemy tempEnemy;
						for(int i = 5; i >= 0; i--) {
							tempEnemy = enemiesDead.get(i);
							tempEnemy.life = getEnemyLife()*3;
							glyphLayout.setText(myFont, ""+tempEnemy.life);
							tempEnemy.speedY = enemySpeedY*0.66f;
							tempEnemy.padX = tempEnemy.width/2-glyphLayout.width/2;
							tempEnemy.padY = tempEnemy.height/2+glyphLayout.height/2;
							tempEnemy.setPosition(enemyX + i*enemyX2, stageHeight);
							tempEnemy.alive = true;
							enemiesAlive.add(tempEnemy);
							enemiesDead.removeIndex(i);
						}
					} else if(order == 4) {
						enemyTime = 0;
						Enemy tempEnemy;
						for(int i = 5; i >= 0; i--) {
							tempEnemy = enemiesDead.get(i);
							if(i == wayOut || (doubleWay && i == wayOut+1)) {
								tempEnemy.life = getEnemyLife();
							} else {
								tempEnemy.life = getEnemyLife()*3;
							}
							glyphLayout.setText(myFont, ""+tempEnemy.life);
							
							// Same row with a horizontal speed; order 5 below uses the opposite
							// sign.
							tempEnemy.speedX = enemySpeedX;
							tempEnemy.speedY = enemySpeedY;
							tempEnemy.padX = tempEnemy.width/2-glyphLayout.width/2;
							tempEnemy.padY = tempEnemy.height/2+glyphLayout.height/2;
							tempEnemy.setPosition(enemyX + i*enemyX2, stageHeight);
							tempEnemy.alive = true;
							enemiesAlive.add(tempEnemy);
							enemiesDead.removeIndex(i);
						}
					} else if(order == 5) {
						enemyTime = 0;
						Enemy tempEnemy;
						for(int i = 5; i >= 0; i--) {
							tempEnemy = enemiesDead.get(i);
							if(i == wayOut || (doubleWay && i == wayOut+1)) {
								tempEnemy.life = getEnemyLife();
							} else {
								tempEnemy.life = getEnemyLife()*3;
							}
							glyphLayout.setText(myFont, ""+tempEnemy.life);
							
							tempEnemy.speedX = -enemySpeedX;
							tempEnemy.speedY = enemySpeedY;
							tempEnemy.padX = tempEnemy.width/2-glyphLayout.width/2;
							tempEnemy.padY = tempEnemy.height/2+glyphLayout.height/2;
							tempEnemy.setPosition(enemyX + i*enemyX2, stageHeight);
							tempEnemy.alive = true;
							enemiesAlive.add(tempEnemy);
							enemiesDead.removeIndex(i);
						}
					} else if(order == 6) {//Boss type 1
						enemyTime = 0;
						bossTime = 0;
						// Boss type 1 is four enemy sizes square, with 15 times the base life. It
						// is centred above the screen and sinks at a quarter of the enemy speed.
						// bossTime restarts, so its first attack comes two seconds later.
						boss.active = true;
						boss.type = 1;
						boss.life = getEnemyLife()*15;
						glyphLayout.setText(myFont, ""+boss.life);

						boss.width = enemySize*4;
						boss.height = enemySize*4;
						boss.x = stageWidth/2 - boss.width/2;
						boss.y = stageHeight;
						boss.speedX = 0;
						boss.speedY = enemySpeedY*0.25f;
						boss.padX = boss.width/2-glyphLayout.width/2;
						boss.padY = boss.height/2+glyphLayout.height/2;
					} else if(order == 7) {//Boss type 2
						enemyTime = 0;
						bossTime = 0;
						boss.active = true;
						boss.type = 2;
						boss.life = getEnemyLife()*15;
						glyphLayout.setText(myFont, ""+boss.life);
						
						// Type 2 is one enemy size and is the only boss given a horizontal speed,
						// three times enemySpeedX.
						boss.width = enemySize;
						boss.height = enemySize;
						boss.x = stageWidth/2 - boss.width/2;
						boss.y = stageHeight;
						boss.speedX = enemySpeedX*3;
						boss.speedY = enemySpeedY*0.75f;
						boss.padX = boss.width/2-glyphLayout.width/2;
						boss.padY = boss.height/2+glyphLayout.height/2;
					} else if(order == 8) {//Boss type 3
						enemyTime = 0;
						bossTime = 0;
						boss.active = true;
						boss.type = 3;
						boss.life = getEnemyLife()*15;
						glyphLayout.setText(myFont, ""+boss.life);
						
						// Type 3 is two enemy sizes wide and sinks at three-quarters speed.
						boss.width = enemySize*2;
						boss.height = enemySize*2;
						boss.x = stageWidth/2 - boss.width/2;
						boss.y = stageHeight;
						boss.speedX = 0;
						boss.speedY = enemySpeedY*0.75f;
						boss.padX = boss.width/2-glyphLayout.width/2;
						boss.padY = boss.height/2+glyphLayout.height/2;
					} else if(order == 9) {//Boss type 4
						enemyTime = 0;
						bossTime = 0;
						boss.active = true;
						boss.type = 4;
						boss.life = getEnemyLife()*15;
						glyphLayout.setText(myFont, ""+boss.life);
						
						// Type 4 is six enemy sizes wide; draw places its life label lower.
						boss.width = enemySize*6;
						boss.height = enemySize*6;
						boss.x = stageWidth/2 - boss.width/2;
						boss.y = stageHeight;
						boss.speedX = 0;
						boss.speedY = enemySpeedY*0.75f;
						boss.padX = boss.width/2-glyphLayout.width/2;
						boss.padY = boss.height/2+glyphLayout.height/2;
					}
				}
				
				// Once bossTime passes two seconds, the active boss launches one of three attacks
				// chosen at random. The attacks draw enemies from fixed low indices of
				// enemiesDead, up to eight of them.
				if(boss.active) {//BOSS ATTACKS!!
					if(bossTime > 2) {
						if(boss.type == 1) {
							bossTime = 0;
							int attack = rn.nextInt(3);
							// Type 1 attacks, all at double speed and base life: a column of three
							// from the boss's centre, two columns of three near its edges, or a
							// row of four from its left edge.
							if(attack == 0) {
								Enemy tempEnemy;
								for(int i = 2; i >= 0; i--) {
									tempEnemy = enemiesDead.get(i);
									tempEnemy.life = getEnemyLife();
									glyphLayout.setText(myFont, ""+tempEnemy.life);
									tempEnemy.speedY = enemySpeedY*2;
									
									tempEnemy.padX = tempEnemy.width/2-glyphLayout.width/2;
									tempEnemy.padY = tempEnemy.height/2+glyphLayout.height/2;
									if(i == 2) tempEnemy.setPosition(boss.x + boss.width/2 - enemySize/2, stageHeight);
									else if(i == 1) tempEnemy.setPosition(boss.x+boss.width/2 - enemySize/2, stageHeight+enemySize);
									else tempEnemy.setPosition(boss.x+boss.width/2 - enemySize/2, stageHeight+enemySize*2);
									tempEnemy.alive = true;
									enemiesAlive.add(tempEnemy);
									enemiesDead.removeIndex(i);
								}
							} else if(attack == 1) {
								Enemy tempEnemy;
								for(int i = 5; i >= 0; i--) {
									tempEnemy = enemiesDead.get(i);
									tempEnemy.life = getEnemyLife();
									glyphLayout.setText(myFont, ""+tempEnemy.life);
									tempEnemy.speedY = enemySpeedY*2;
									
									tempEnemy.padX = tempEnemy.width/2-glyphLayout.width/2;
									tempEnemy.padY = tempEnemy.height/2+glyphLayout.height/2;
									if(i == 5) tempEnemy.setPosition(boss.x + enemySize*0.75f, stageHeight);
									else if(i == 4) tempEnemy.setPosition(boss.x + enemySize*0.75f, stageHeight+enemySize);
									else if(i == 3) tempEnemy.setPosition(boss.x + enemySize*0.75f, stageHeight+enemySize*2);
									else if(i == 2) tempEnemy.setPosition(boss.x + boss.width - enemySize*1.75f, stageHeight);
									else if(i == 1) tempEnemy.setPosition(boss.x + boss.width - enemySize*1.75f, stageHeight+enemySize);
									else tempEnemy.setPosition(boss.x + boss.width - enemySize*1.75f, stageHeight+enemySize*2);
									tempEnemy.alive = true;
									enemiesAlive.add(tempEnemy);
									enemiesDead.removeIndex(i);
								}
							} else {
								Enemy tempEnemy;
								for(int i = 3; i >= 0; i--) {
									tempEnemy = enemiesDead.get(i);
									tempEnemy.life = getEnemyLife();
									glyphLayout.setText(myFont, ""+tempEnemy.life);
									tempEnemy.speedY = enemySpeedY*2;
									
									tempEnemy.padX = tempEnemy.width/2-glyphLayout.width/2;
									tempEnemy.padY = tempEnemy.height/2+glyphLayout.height/2;
									tempEnemy.setPosition(boss.x + enemySize*i, stageHeight);
									tempEnemy.alive = true;
									enemiesAlive.add(tempEnemy);
									enemiesDead.removeIndex(i);
								}
							}
						} else if(boss.type == 2) {
							// Type 2 resets bossTime inside each branch, because its middle attack
							// may spawn nothing.
							int attack = rn.nextInt(3);
							if(attack == 0) {
								bossTime = 0;
								Enemy tempEnemy;
								for(int i = 2; i >= 0; i--) {
									tempEnemy = enemiesDead.get(i);
									tempEnemy.life = getEnemyLife();
									glyphLayout.setText(myFont, ""+tempEnemy.life);
									// Three enemies stacked at the boss's left edge, falling at
									// four times the enemy speed.
									tempEnemy.speedY = enemySpeedY*4;
									
									tempEnemy.padX = tempEnemy.width/2-glyphLayout.width/2;
									tempEnemy.padY = tempEnemy.height/2+glyphLayout.height/2;
									tempEnemy.setPosition(boss.x, boss.y + boss.height*0.5f - enemySize*i*0.5f);
									tempEnemy.alive = true;
									enemiesAlive.add(tempEnemy);
									enemiesDead.removeIndex(i);
								}
							} else if(attack == 1) {
								int tempRN = rn.nextInt(10);
								Enemy tempEnemy;
								// About one time in five (tempRN 0 or 1), with more than eight
								// enemies free and fewer than four on screen, two rows of four are
								// placed off the left edge below the boss with no vertical speed,
								// and the next attack waits four seconds. Otherwise, with more
								// than six free and fewer than two on screen, a single row of six
								// is placed. If neither condition holds, nothing spawns and
								// bossTime is left as is, so the attack is rolled again next
								// frame.
								if(tempRN < 2 && enemiesDead.size > 8 && enemiesAlive.size < 4) {
									bossTime = -2;
									for(int i = 7; i >= 0; i--) {
										tempEnemy = enemiesDead.get(i);
										tempEnemy.life = getEnemyLife();
										glyphLayout.setText(myFont, ""+tempEnemy.life);
										tempEnemy.speedX = -enemySpeedX*2;
										tempEnemy.speedY = 0;
										
										tempEnemy.padX = tempEnemy.width/2-glyphLayout.width/2;
										tempEnemy.padY = tempEnemy.height/2+glyphLayout.height/2;
										if(i > 3) tempEnemy.setPosition(-(enemyX + i*enemyX2), boss.y - enemySize*1.5f);
										else tempEnemy.setPosition(-(enemyX + (7-i)*enemyX2), boss.y - enemySize*2.6f);
										tempEnemy.alive = true;
										enemiesAlive.add(tempEnemy);
										enemiesDead.removeIndex(i);
									}
								} else if(enemiesDead.size > 6 && enemiesAlive.size < 2) {
									bossTime = -0.5f;
									for(int i = 5; i >= 0; i--) {
										tempEnemy = enemiesDead.get(i);
										tempEnemy.life = getEnemyLife();
										glyphLayout.setText(myFont, ""+tempEnemy.life);
										tempEnemy.speedX = -enemySpeedX*2;
										tempEnemy.speedY = 0;
										
										tempEnemy.padX = tempEnemy.width/2-glyphLayout.width/2;
										tempEnemy.padY = tempEnemy.height/2+glyphLayout.height/2;
										tempEnemy.setPosition(-(enemyX + i*enemyX2), boss.y - enemySize*1.5f);
										tempEnemy.alive = true;
										enemiesAlive.add(tempEnemy);
										enemiesDead.removeIndex(i);
									}
								}
							} else {
								// Two triple-life enemies released from the boss's position at
								// half speed.
								bossTime = 0;
								Enemy tempEnemy;
								for(int i = 1; i >= 0; i--) {
									tempEnemy = enemiesDead.get(i);
									tempEnemy.life = getEnemyLife()*3;
									glyphLayout.setText(myFont, ""+tempEnemy.life);
									tempEnemy.speedY = enemySpeedY*0.5f;
									
									tempEnemy.padX = tempEnemy.width/2-glyphLayout.width/2;
									tempEnemy.padY = tempEnemy.height/2+glyphLayout.height/2;
									tempEnemy.setPosition(boss.x, boss.y - enemySize*i*0.5f);
									tempEnemy.alive = true;
									enemiesAlive.add(tempEnemy);
									enemiesDead.removeIndex(i);
								}
							}
						} else if(boss.type == 3) {
							// Type 3 attacks: four enemies in a diagonal line entering from off
							// the left edge, four from off the right edge with the opposite
							// horizontal speed, or two side-by-side columns of three above the
							// boss.
							bossTime = 0;
							int attack = rn.nextInt(3);
							if(attack == 0) {
								Enemy tempEnemy;
								for(int i = 3; i >= 0; i--) {
									tempEnemy = enemiesDead.get(i);
									tempEnemy.life = getEnemyLife();
									glyphLayout.setText(myFont, ""+tempEnemy.life);
									tempEnemy.speedX = enemySpeedX;
									tempEnemy.speedY = enemySpeedY;
									tempEnemy.padX = tempEnemy.width/2-glyphLayout.width/2;
									tempEnemy.padY = tempEnemy.height/2+glyphLayout.height/2;
									tempEnemy.setPosition(-(enemyX + i*enemyX2), boss.y + enemySize - enemyY * i);
									tempEnemy.alive = true;
									enemiesAlive.add(tempEnemy);
									enemiesDead.removeIndex(i);
								}
							} else if(attack == 1) {
								Enemy tempEnemy;
								for(int i = 3; i >= 0; i--) {
									tempEnemy = enemiesDead.get(i);
									tempEnemy.life = getEnemyLife();
									glyphLayout.setText(myFont, ""+tempEnemy.life);
									tempEnemy.speedX = -enemySpeedX;
									tempEnemy.speedY = enemySpeedY;
									tempEnemy.padX = tempEnemy.width/2-glyphLayout.width/2;
									tempEnemy.padY = tempEnemy.height/2+glyphLayout.height/2;
									tempEnemy.setPosition(stageWidth + (enemyX + (i-1)*enemyX2), boss.y + enemySize - enemyY * i);
									tempEnemy.alive = true;
									enemiesAlive.add(tempEnemy);
									enemiesDead.removeIndex(i);
								}
							} else {
								Enemy tempEnemy;
								for(int i = 5; i >= 0; i--) {
									tempEnemy = enemiesDead.get(i);
									tempEnemy.life = getEnemyLife();
									glyphLayout.setText(myFont, ""+tempEnemy.life);
									tempEnemy.speedY = enemySpeedY;
									
									tempEnemy.padX = tempEnemy.width/2-glyphLayout.width/2;
									tempEnemy.padY = tempEnemy.height/2+glyphLayout.height/2;
									// Indices 0 to 2 form the left column and 3 to 5 the right;
									// (5-i) makes both columns stack upward from stageHeight.
									if(i < 3) tempEnemy.setPosition(boss.x, stageHeight + enemySize*i);
									else tempEnemy.setPosition(boss.x + enemySize, stageHeight + enemySize*(5-i));
									tempEnemy.alive = true;
									enemiesAlive.add(tempEnemy);
									enemiesDead.removeIndex(i);
								}
							}
						} else if(boss.type == 4) {
							// Type 4 attacks: a staircase of six falling at triple speed, rising
							// either to the right or to the left and followed by a three-second
							// wait, or a single sideways-moving enemy.
							int attack = rn.nextInt(3);
							if(attack == 0) {
								bossTime = -1f;
								Enemy tempEnemy;
								for(int i = 5; i >= 0; i--) {
									tempEnemy = enemiesDead.get(i);
									tempEnemy.life = getEnemyLife();
									glyphLayout.setText(myFont, ""+tempEnemy.life);
									tempEnemy.speedY = enemySpeedY*3f;
									
									tempEnemy.padX = tempEnemy.width/2-glyphLayout.width/2;
									tempEnemy.padY = tempEnemy.height/2+glyphLayout.height/2;
									// Each step is three enemy sizes above the previous one, so
									// the staircase stretches far above the screen.
									tempEnemy.setPosition(boss.x + i*enemySize, stageHeight+enemySize*i*3);
									tempEnemy.alive = true;
									enemiesAlive.add(tempEnemy);
									enemiesDead.removeIndex(i);
								}
							} else if(attack == 1) {
								bossTime = -1f;
								Enemy tempEnemy;
								for(int i = 5; i >= 0; i--) {
									tempEnemy = enemiesDead.get(i);
									tempEnemy.life = getEnemyLife();
									glyphLayout.setText(myFont, ""+tempEnemy.life);
									tempEnemy.speedY = enemySpeedY*3f;
									
									tempEnemy.padX = tempEnemy.width/2-glyphLayout.width/2;
									tempEnemy.padY = tempEnemy.height/2+glyphLayout.height/2;
									tempEnemy.setPosition(boss.x + i*enemySize, stageHeight+enemySize*(5-i)*3);
									tempEnemy.alive = true;
									enemiesAlive.add(tempEnemy);
									enemiesDead.removeIndex(i);
								}
							} else {
								bossTime = 0;
								Enemy tempEnemy = enemiesDead.get(0);
								// This enemy has a fixed life of 3 instead of the score-based
								// value. It enters from the left at the player's height when the
								// player is more than 1.5 player heights above the bottom,
								// otherwise just below the boss.
								tempEnemy.life = 3;
								glyphLayout.setText(myFont, ""+tempEnemy.life);
								tempEnemy.speedX = enemySpeedX;
								tempEnemy.speedY = 0;
								
								tempEnemy.padX = tempEnemy.width/2-glyphLayout.width/2;
								tempEnemy.padY = tempEnemy.height/2+glyphLayout.height/2;
								if(playerRec.y > playerHeight*1.5f) tempEnemy.setPosition(-enemySize, playerRec.y);
								else tempEnemy.setPosition(-enemySize, boss.y - enemySize*1.5f);
								tempEnemy.alive = true;
								enemiesAlive.add(tempEnemy);
								enemiesDead.removeIndex(0);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Draws and also simulates: while not stopped, every object is moved and collided here just
	 * before or after it is painted. Objects killed this frame stay in their alive arrays until
	 * the sweep near the end, so no array changes while a loop walks it. The world is drawn in
	 * three passes: the background stage, game objects on game.batcher, then the UI stages.
	 */
	private void draw() {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);

		camera.update();
		game.batcher.setProjectionMatrix(camera.combined);
		game.batcher.enableBlending();

		game.batcher.begin();
		// Backgrounds scroll only during play and on the start screen, so they freeze when paused
		// or after game over.
		if(!stopped || beginning) bgStage.act(Gdx.graphics.getDeltaTime());
		bgStage.draw();
		game.batcher.end();

		game.batcher.begin();
		Bullet tempBullet;
		Enemy tempEnemy;
		ParticleEffectPool.PooledEffect tempEffect;
		Upgrade tempUpgrade;

		//BULLETS
		for(int i = bulletsAlive.size-1; i >= 0; i--) {
			tempBullet = bulletsAlive.get(i);
			bulletSprite.setPosition(tempBullet.x, tempBullet.y);
			bulletSprite.setSize(tempBullet.width, tempBullet.height);
			bulletSprite.draw(game.batcher);

			if(!stopped) {
				tempBullet.update();
				if(boss.active) {
					// Cheap distance filter before the exact overlap test. A bullet that hits is
					// parked at the top edge with zero speed and marked dead, so it cannot collide
					// again before the sweep returns it to the pool.
					if(Math.abs(tempBullet.y - boss.y) < bulletHeight && Math.abs(tempBullet.x - boss.x) < boss.width) {
						if(Intersector.overlaps(tempBullet, boss)) {
							tempBullet.setY(stageHeight);
							tempBullet.speedY = 0;
							tempBullet.alive = false;

							boss.life--;
							// On the boss's last hit, its explosion starts and bossDestroyed
							// clears enemies and drops pickups while boss.type and position are
							// still current. The kill scores one point, and only then is the boss
							// deactivated. Otherwise the life label is re-centred for the new
							// number.
							if(boss.life <= 0) {
								bossExplosion.setPosition(boss.x+boss.width/2, boss.y+boss.height*0.25f);
								bossExplosion.start();
								bossDestroyed();
								updateScore();
								boss.active = false;
							} else {
								glyphLayout.setText(myFont, ""+boss.life);
								boss.padX = boss.width/2-glyphLayout.width/2;
								boss.padY = boss.height/2+glyphLayout.height/2;
							}
						}
					}
				}
				// Bullets that have left the top by more than their own height are retired.
				if(tempBullet.y > stageHeight+bulletHeight) {
					tempBullet.speedY = 0;
					tempBullet.alive = false;
				}
			}
		}
		//particles
		for(int i = effects.size-1; i >= 0; i--) {
			tempEffect = effects.get(i);

			tempEffect.draw(game.batcher, Gdx.graphics.getDeltaTime());
			if(tempEffect.isComplete()) {
				tempEffect.free();
				effects.removeIndex(i);
			}
		}
		// These three effects are drawn every frame. Until first used they play at points above
		// the visible area, set in effectsPrep and playerFirePrep.
		bossExplosion.draw(game.batcher, Gdx.graphics.getDeltaTime());
		playerExplosion.draw(game.batcher, Gdx.graphics.getDeltaTime());
		playerFire.draw(game.batcher, Gdx.graphics.getDeltaTime());

		//ENEMIES
		for(int i = enemiesAlive.size-1; i >= 0; i--) {
			tempEnemy = enemiesAlive.get(i);

			if(!stopped) {
				tempEnemy.update();
				// The laser removes one life per frame from each overlapping enemy, so it clears
				// strong enemies quickly.
				if(laser.active) {
					if(Math.abs(tempEnemy.x - laser.x) < enemySize) {
						if(Intersector.overlaps(tempEnemy, laser)) {
							// An enemy dies when hit at life 1; its life is not lowered to 0. The
							// alive check stops a second kill of the same enemy within one frame.
							if(tempEnemy.life > 1) {
								tempEnemy.life--;
							} else {
								if(tempEnemy.alive) {
									tempEffect = effectPool.obtain();
									tempEffect.setPosition(tempEnemy.x+tempEnemy.width/2, tempEnemy.y);
									effects.add(tempEffect);

									// Half of all kills try to drop a pickup. tempRN runs from 1
									// to 15: values 1, 2 and 3 give fire rate, fire number and
									// laser, and any other value gives money. So per kill each
									// power-up has a 1 in 30 chance and money 2 in 5. While a
									// laser is active a 3 becomes money. No drop happens if all
									// five pickups are in use.
									if(rn.nextBoolean()) {
										int tempRN = rn.nextInt(15)+1;
										if(laser.active && tempRN == 3) tempRN++;
										if(upgradesDead.size > 0) {
											tempUpgrade = upgradesDead.pop();

											if(tempRN < 4) tempUpgrade.type = tempRN;
											else tempUpgrade.type = 4;
											tempUpgrade.x = tempEnemy.x+tempEnemy.width/2 - upgradeSize/2;
											tempUpgrade.y = tempEnemy.y+tempEnemy.height/2;
											tempUpgrade.speedY = enemySpeedY*3;
											tempUpgrade.alive = true;
											upgradesAlive.add(tempUpgrade);
										}
									}

									// Kills count toward the next boss only while no boss is
									// active.
									if(!boss.active) bossSpawn++;
									updateScore();
									tempEnemy.speedX = 0;
									tempEnemy.speedY = 0;
									tempEnemy.alive = false;
								}
							}

							glyphLayout.setText(myFont, ""+tempEnemy.life);
							tempEnemy.padX = tempEnemy.width/2-glyphLayout.width/2;
							tempEnemy.padY = tempEnemy.height/2+glyphLayout.height/2;
						}
					}
				}
				// Each enemy is tested against every live bullet, with the same distance pre-check
				// and hit handling as for the boss.
				for(int j = bulletsAlive.size-1; j >= 0; j--) {
					tempBullet = bulletsAlive.get(j);
					if(Math.abs(tempBullet.y - tempEnemy.y) < bulletHeight && Math.abs(tempBullet.x - tempEnemy.x) < enemySize) {
						if(Intersector.overlaps(tempBullet, tempEnemy)) {
							tempBullet.setY(stageHeight);
							tempBullet.speedY = 0;
							tempBullet.alive = false;

							if(tempEnemy.life > 1) {
								tempEnemy.life--;
							} else {
								if(tempEnemy.alive) {
									tempEffect = effectPool.obtain();
									tempEffect.setPosition(tempEnemy.x+tempEnemy.width/2, tempEnemy.y);
									effects.add(tempEffect);

									// Same drop roll as for laser kills.
									if(rn.nextBoolean()) {
										int tempRN = rn.nextInt(15)+1;
										if(laser.active && tempRN == 3) tempRN++;
										if(upgradesDead.size > 0) {
											tempUpgrade = upgradesDead.pop();

											if(tempRN < 4) tempUpgrade.type = tempRN;
											else tempUpgrade.type = 4;
											tempUpgrade.x = tempEnemy.x+tempEnemy.width/2 - upgradeSize/2;
											tempUpgrade.y = tempEnemy.y+tempEnemy.height/2;
											tempUpgrade.speedY = enemySpeedY*3;
											tempUpgrade.alive = true;
											upgradesAlive.add(tempUpgrade);
										}
									}

									if(!boss.active) bossSpawn++;
									updateScore();
									tempEnemy.speedX = 0;
									tempEnemy.speedY = 0;
									tempEnemy.alive = false;
								}
							}

							glyphLayout.setText(myFont, ""+tempEnemy.life);
							tempEnemy.padX = tempEnemy.width/2-glyphLayout.width/2;
							tempEnemy.padY = tempEnemy.height/2+glyphLayout.height/2;
						}
					}
				}
				// Touching an enemy ends the round unless the player is blinking after a revive;
				// the enemy is removed as well.
				if(Intersector.overlaps(playerRec, tempEnemy) && !playerResurrected) {
					gameOver();
					tempEnemy.alive = false;
				}
				// Enemies that fall a full enemy size below the screen are recycled without
				// scoring.
				if(tempEnemy.y < -enemySize) {
					tempEnemy.speedX = 0;
					tempEnemy.speedY = 0;
					tempEnemy.alive = false;
				}
			}
			// The tint follows current life, so colour shows how strong an enemy still is; the
			// life number is drawn on top using the stored padding.
			setEnemyColor(tempEnemy.life);
			enemySprite.setPosition(tempEnemy.x, tempEnemy.y);
			enemySprite.setSize(tempEnemy.width, tempEnemy.height);
			enemySprite.draw(game.batcher);
			myFont.draw(game.batcher, ""+tempEnemy.life, tempEnemy.x+tempEnemy.padX, tempEnemy.y+tempEnemy.padY);
		}

		//BOSS
		if(boss.active) {
			if(!stopped) {
				boss.update();
				
				// Laser damage on the boss is also one life per frame while overlapping, and a
				// killing hit is handled as for bullets.
				if(laser.active) {
					if(Intersector.overlaps(boss, laser)) {
						boss.life--;
						if(boss.life <= 0) {
							bossExplosion.setPosition(boss.x+boss.width/2, boss.y+boss.height*0.25f);
							bossExplosion.start();
							bossDestroyed();
							updateScore();
							boss.active = false;
						} else {
							glyphLayout.setText(myFont, ""+boss.life);
							boss.padX = boss.width/2-glyphLayout.width/2;
							boss.padY = boss.height/2+glyphLayout.height/2;
						}
					}
				}
				if(Intersector.overlaps(playerRec, boss) && !playerResurrected) {
					gameOver();
				}
			}

			// The shared enemy sprite is tinted red for the boss; the next enemy drawn sets its
			// own tint through setEnemyColor.
			enemySprite.setColor(Color.RED);
			enemySprite.setPosition(boss.x, boss.y);
			enemySprite.setSize(boss.width, boss.height);
			enemySprite.draw(game.batcher);
			// Type 4 is six enemy sizes tall, so its life label is moved down to about a third of
			// the usual height.
			if(boss.type != 4) myFont.draw(game.batcher, ""+boss.life, boss.x+boss.padX, boss.y+boss.padY);
			else myFont.draw(game.batcher, ""+boss.life, boss.x+boss.padX, boss.y+boss.padY*0.31f);
		}

		//UPGRADES
		for(int i = upgradesAlive.size-1; i >= 0; i--) {
			tempUpgrade = upgradesAlive.get(i);
			
			if(!stopped) {
				tempUpgrade.update();
				// Pickups within one player size of the hitbox get the exact overlap test. A
				// touched pickup is used up even when its effect is already maxed, such as a type
				// 2 at five bullets. Only pickups outside that range are checked for leaving the
				// bottom.
				if(Math.abs(tempUpgrade.y - playerRec.y) < playerHeight && Math.abs(tempUpgrade.x - playerRec.x) < playerWidth) {
					if(Intersector.overlaps(tempUpgrade, playerRec)) {
						if(tempUpgrade.type == 1 && fireRate > 0.1f) {
							fireRate -= 0.05f;
						} else if(tempUpgrade.type == 2 && fireNumber < 5) {
							fireNumber++;
						} else if(tempUpgrade.type == 3 && !laser.active) {
							laser.active = true;
							// Bullets stop while the laser runs: climbing from -2.5 up to the fire
							// rate takes at least 2.6 seconds, longer than the 2.1-second laser.
							bulletTime = -2.5f;
							laser.mode = 1;
							laserImage.addAction(Actions.parallel(Actions.fadeIn(0.1f), Actions.scaleTo(1, 1, 0.1f)));
						} else if(tempUpgrade.type == 4) {
							money++;
							moneyLabel.setText(""+money);
						}
						tempUpgrade.alive = false;
					}
				} else if(tempUpgrade.y < -upgradeSize) {
					tempUpgrade.alive = false;
				}
			}
			
			if(tempUpgrade.type == 1) {
				dropFirerate.setPosition(tempUpgrade.x, tempUpgrade.y);
				dropFirerate.draw(game.batcher);
			} else if(tempUpgrade.type == 2) {
				dropFirenumber.setPosition(tempUpgrade.x, tempUpgrade.y);
				dropFirenumber.draw(game.batcher);
			} else if(tempUpgrade.type == 3) {
				dropLaser.setPosition(tempUpgrade.x, tempUpgrade.y);
				dropLaser.draw(game.batcher);
			} else {
				dropMoney.setPosition(tempUpgrade.x, tempUpgrade.y);
				dropMoney.draw(game.batcher);
			}
		}
		
		//laser
		if(laser.active) {
			// Mode 1 is the 0.1-second grow-in and mode 2 the active beam. After 2.1 seconds in
			// total the beam shrinks away, the laser turns off, and bulletTime is set to fireRate
			// so a volley fires on the next frame.
			if(!stopped) laserTime += Gdx.graphics.getDeltaTime();
			if(laser.mode == 1 && laserTime >= 0.1f) laser.mode++;
			if(laser.mode == 2 && laserTime >= 2.1f) {
				laserTime = 0;
				laserImage.addAction(Actions.parallel(Actions.fadeOut(0.1f), Actions.scaleTo(0, 0, 0.1f)));//zoom out
				laser.mode = 0;
				laser.active = false;
				bulletTime = fireRate;
			}
			
			// The beam is twice the player's width and its left edge sits half a player width left
			// of playerRec.x. That puts its centre within 5% of a player width of the hitbox
			// centre.
			laserImage.setPosition(playerRec.x-playerWidth/2, playerRec.y);
			laser.setPosition(playerRec.x-playerWidth/2, playerRec.y);
		}

		//Dead logic
		for(int i = bulletsAlive.size-1; i >= 0; i--) {
			tempBullet = bulletsAlive.get(i);
			if(!tempBullet.alive) {
				bulletsDead.add(tempBullet);
				bulletsAlive.removeIndex(i);
			}
		}
		for(int i = enemiesAlive.size-1; i >= 0; i--) {
			tempEnemy = enemiesAlive.get(i);
			if(!tempEnemy.alive) {
				enemiesDead.add(tempEnemy);
				enemiesAlive.removeIndex(i);
			}
		}
		for(int i = upgradesAlive.size-1; i >= 0; i--) {
			tempUpgrade = upgradesAlive.get(i);
			if(!tempUpgrade.alive) {
				upgradesDead.add(tempUpgrade);
				upgradesAlive.removeIndex(i);
			}
		}

		game.batcher.end();

		game.batcher.begin();
		uiStage.act(Gdx.graphics.getDeltaTime());
		uiStage.draw();
		// The pause stage always acts, so its fades finish even while hidden. It is drawn only
		// while paused, and endStage only after game over.
		pauseStage.act(Gdx.graphics.getDeltaTime());
		if(ending) {
			endStage.act(Gdx.graphics.getDeltaTime());
			endStage.draw();
		}
		if(paused) pauseStage.draw();
		game.batcher.end();
	}

	@Override
	public void render (float delta) {
		update();
		draw();
	}

	@Override
	public void resize(int width, int height) {
		// All four stages share one viewport, so these updates also cover the pause and end
		// stages. The camera is then re-centred on the world.
		bgStage.getViewport().update(width, height);
		uiStage.getViewport().update(width, height);
		camera.position.set(camera.viewportWidth/2, camera.viewportHeight/2, 0);
	}

	@Override
	public void dispose() {
		bgStage.dispose();
		uiStage.dispose();
		pauseStage.dispose();
		endStage.dispose();
		explosionEffect.dispose();
		bossExplosion.dispose();
		playerExplosion.dispose();
		playerFire.dispose();
	}
	
	/**
	 * Runs first, because stagePrep needs the preferences, font, pickup sprites and glyph layout
	 * created here. Missing preference keys default to 0.
	 */
	private void preStagePrep() {
		prefs = Gdx.app.getPreferences("Info");
		money = prefs.getInteger("Money",0);
		record = prefs.getInteger("Record",0);
		adTime = prefs.getInteger("Ad",0);

		dropFirerate = new Sprite(game.manager.get("game/dropFirerate.png", Texture.class));
		dropFirenumber = new Sprite(game.manager.get("game/dropFirenumber.png", Texture.class));
		dropLaser = new Sprite(game.manager.get("game/dropLaser.png", Texture.class));
		dropMoney = new Sprite(game.manager.get("game/dropMoney.png", Texture.class));

		myFont = game.manager.get("myFont.ttf", BitmapFont.class);
		// Linear filtering and fractional positions keep the scaled life numbers smooth as they
		// move.
		myFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		myFont.setUseIntegerPositions(false);

		touchPoint = new Vector2();
		glyphLayout = new GlyphLayout();
		bulletSprite = new Sprite(game.manager.get("game/bullet.png",Texture.class));
		enemySprite = new Sprite(game.manager.get("game/enemy.png",Texture.class));
	}
	
	/**
	 * The pool keeps up to eight freed explosion copies. One pooled explosion and the boss and
	 * player explosions are started above the top of the world, where they play out unseen.
	 */
	private void effectsPrep() {
		explosionEffect = new ParticleEffect();
		explosionEffect.load(Gdx.files.internal("game/explosions/explosionEnemy.p"), Gdx.files.internal("game/explosions"));
		effectPool = new ParticleEffectPool(explosionEffect, 1, 8);

		ParticleEffectPool.PooledEffect effect = effectPool.obtain();
		effect.setPosition(stageWidth/2, stageHeight*1.5f);
		effects.add(effect);

		bossExplosion = new ParticleEffect();
		bossExplosion.load(Gdx.files.internal("game/explosions/explosionBoss.p"), Gdx.files.internal("game/explosions"));
		bossExplosion.setPosition(stageWidth/2, stageHeight*1.5f);
		bossExplosion.start();
		
		playerExplosion = new ParticleEffect();
		playerExplosion.load(Gdx.files.internal("game/explosions/explosionPlayer.p"), Gdx.files.internal("game/explosions"));
		playerExplosion.setPosition(stageWidth/2, stageHeight*2);
		playerExplosion.start();
	}

	private void stagePrep() {
		Texture backgroundTxt = game.manager.get("bg.png", Texture.class);
		Texture playerTxt = game.manager.get("game/player.png", Texture.class);
		Texture pauseTxt = game.manager.get("game/pause.png", Texture.class);
		Texture laserTxt = game.manager.get("game/laser.png", Texture.class);
		Texture pauseWholeTxt = game.manager.get("game/pauseScreen.png", Texture.class);
		Texture wholeBlackTxt = game.manager.get("misc/wholeBlack.png", Texture.class);
		Texture funnyImageTxt = game.manager.get("game/funnyImages/01.png", Texture.class);
		Texture resumeTxt = game.manager.get("game/pause/resume.png", Texture.class);

		// The four stages share this viewport and the camera, so they all use one world size with
		// a 960 by 1440 minimum.
		Viewport viewport = new ExtendViewport(960, 1440, camera);
		bgStage = new Stage(viewport);
		uiStage = new Stage(viewport);
		pauseStage = new Stage(viewport);
		endStage = new Stage(viewport);
		// uiStage takes touches on the start screen and during play; pausing and game over switch
		// the processor.
		Gdx.input.setInputProcessor(uiStage);

		stageWidth = bgStage.getViewport().getWorldWidth();
		stageHeight = bgStage.getViewport().getWorldHeight();
		if(Gdx.graphics.getWidth() > Gdx.graphics.getHeight()) size = stageHeight;
		else size = stageWidth;
		// Six enemy columns fit across. With stageWidth 960, enemySize is about 147.7; enemyX 19.2
		// plus five pitches of about 154.9 puts the last column's right edge near 941, about 98%
		// of the width.
		enemySize = stageWidth/6.5f;
		bulletWidth = enemySize/12.5f;
		bulletHeight = bulletWidth*2.75f;
		// Speeds scale with size. For size 960, enemies get vertical speed 10 and horizontal speed
		// 5, bullets get 16, and pickups are 48 units square.
		enemySpeedY = size/120*1.25f;
		enemySpeedX = enemySpeedY*0.5f;
		bulletSpeedY = (size/30)/2;
		upgradeSize = size/20;

		Image background01 = new Image(new TextureRegionDrawable(new TextureRegion(backgroundTxt)));
		background01.setSize(stageWidth, stageHeight);
		background01.setPosition(0, 0);
		background01.setOrigin(background01.getWidth()/2, background01.getHeight()/2);
		TextureRegion temp = new TextureRegion(backgroundTxt);
		temp.flip(false, true);
		Image background02 = new Image(new TextureRegionDrawable(new TextureRegion(temp)));
		background02.setSize(stageWidth, stageHeight);
		// The second background is the same texture flipped vertically, placed directly below the
		// first so the seam matches.
		background02.setPosition(0, -stageHeight);
		background02.setOrigin(background02.getWidth()/2, background02.getHeight()/2);
		// Each background rises one stage height over 20 seconds, then its callback either snaps
		// it to -stageHeight or leaves it at 0, alternating through its flag. Trace for
		// background01: 0 up to H, snap to -H, -H up to 0, stay, 0 up to H, and so on.
		// background02 runs the same cycle one leg out of phase, so the two always tile the
		// screen.
		background01.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, stageHeight, 20f), Actions.run(new Runnable() {
			@Override
			public void run() {
				if (backgroundBool01) {
					backgroundBool01 = false;
					background01.addAction(Actions.moveTo(0, 0));
				} else {
					backgroundBool01 = true;
					background01.addAction(Actions.moveTo(0, -stageHeight));
				}
			}
		}))));
		background02.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, stageHeight, 20f), Actions.run(new Runnable() {
			@Override
			public void run() {
				if (backgroundBool02) {
					backgroundBool02 = false;
					background02.addAction(Actions.moveTo(0, 0));
				} else {
					backgroundBool02 = true;
					background02.addAction(Actions.moveTo(0, -stageHeight));
				}
			}
		}))));

		player = new Image(new TextureRegionDrawable(new TextureRegion(playerTxt)));
		// The player is a tenth of size wide and 30% taller than wide, starting above the icon
		// row.
		player.setSize(size/10, size/10*1.3f);
		player.setPosition((stageWidth*0.5f-player.getWidth()/2), (stageHeight*0.15f+enemySize*2.25f));
		playerWidth = player.getWidth();
		playerHeight = player.getHeight();
		playerCatch = new Image(new TextureRegionDrawable(new TextureRegion(game.manager.get("game/transparent.png",Texture.class))));
		playerCatch.setPosition(player.getX()-playerWidth*0.25f, player.getY()-player.getHeight()*0.25f);
		playerCatch.setSize(playerWidth*1.5f, playerHeight*1.5f);

		//Player ui settings
		final Image settings = new Image(new TextureRegionDrawable(new TextureRegion(game.manager.get("game/ui/settings.png", Texture.class))));
		settings.setOrigin(enemySize*0.75f/2, enemySize*0.75f/2);
		settings.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				settings.addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f));
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				settings.addAction(Actions.scaleTo(1f, 1f, 0.1f));
				if(isOver(settings, x, y) && can) {
					if(prefs.getBoolean("Sounds")) game.manager.get("click.ogg",Sound.class).play();

					// can is cleared so a second tap during the 0.5-second fade cannot stack
					// another screen switch. Once the background fade ends, the new screen is set
					// and this one disposed.
					Gdx.input.setCatchBackKey(true);
					can = false;
					uiStage.addAction(Actions.fadeOut(0.5f));
					bgStage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
						@Override
						public void run() {
							game.setScreen(new SettingsScreen(game));
							dispose();
						}
					})));
				}
			}
		});
		// The leaderboard and rate icons only animate on touch.
		final Image leaderboard = new Image(new TextureRegionDrawable(new TextureRegion(game.manager.get("game/ui/leaderboard.png", Texture.class))));
		leaderboard.setOrigin(enemySize*0.75f/2, enemySize*0.75f/2);
		leaderboard.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				leaderboard.addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f));
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				leaderboard.addAction(Actions.scaleTo(1f, 1f, 0.1f));
			}
		});
		final Image shop = new Image(new TextureRegionDrawable(new TextureRegion(game.manager.get("game/ui/shop.png", Texture.class))));
		shop.setOrigin(enemySize*0.75f/2, enemySize*0.75f/2);
		shop.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				shop.addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f));
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				shop.addAction(Actions.scaleTo(1f, 1f, 0.1f));
				if(isOver(shop, x, y) && can) {
					if(prefs.getBoolean("Sounds")) game.manager.get("click.ogg",Sound.class).play();

					Gdx.input.setCatchBackKey(true);
					can = false;
					uiStage.addAction(Actions.fadeOut(0.5f));
					bgStage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
						@Override
						public void run() {
							game.setScreen(new ShopScreen(game));
							dispose();
						}
					})));
				}
			}
		});
		final Image rate = new Image(new TextureRegionDrawable(new TextureRegion(game.manager.get("game/ui/rate.png", Texture.class))));
		rate.setOrigin(enemySize*0.75f/2, enemySize*0.75f/2);
		rate.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				rate.addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f));
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				rate.addAction(Actions.scaleTo(1f, 1f, 0.1f));
			}
		});
		final Table playerUi = new Table();
		playerUi.row();
		playerUi.add(settings).size(enemySize*0.75f, enemySize*0.75f).pad(0, 0, 0, enemySize*0.2f);
		playerUi.add(leaderboard).size(enemySize*0.75f, enemySize*0.75f).pad(0, enemySize*0.2f, 0, enemySize*0.2f);
		playerUi.add(shop).size(enemySize*0.75f, enemySize*0.75f).pad(0, enemySize*0.2f, 0, enemySize*0.2f);
		playerUi.add(rate).size(enemySize*0.75f, enemySize*0.75f).pad(0, enemySize*0.2f, 0, 0);
		playerUi.pack();
		// The icon row is centred horizontally at 15% of the height.
		playerUi.setPosition(stageWidth/2-playerUi.getWidth()/2, stageHeight*0.15f);
		uiStage.addActor(playerUi);

		//Ad logic
		createAd();

		LabelStyle mainStyle = new LabelStyle(myFont, Color.WHITE);
		Label touchToPlay = new Label("Touch to play", mainStyle);
		touchToPlay.setFontScale(0.75f);
		touchToPlay.pack();
		// Centred vertically in the gap between the top of the icon row and the bottom of the
		// player.
		touchToPlay.setPosition(stageWidth/2-touchToPlay.getWidth()/2, player.getY()-(player.getY()-(playerUi.getY()+playerUi.getHeight()))/2-touchToPlay.getHeight()/2);
		touchToPlay.setTouchable(Touchable.disabled);
		// Blinks forever; the zero-distance moveBy is a 0.5-second hold at full opacity.
		touchToPlay.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.5f), Actions.fadeIn(0.5f), Actions.moveBy(0, 0, 0.5f))));
		uiStage.addActor(touchToPlay);

		//Money
		Image money = new Image(new TextureRegionDrawable(dropMoney));
		money.setSize((size/6.5f)*0.3f, (size/6.5f)*0.3f);
		money.setPosition(stageWidth - money.getWidth()*1.25f, stageHeight-(size/6.5f)*0.4f*1.25f);
		money.setTouchable(Touchable.disabled);

		moneyLabel = new Label(this.money+"", mainStyle);
		moneyLabel.setFontScale(0.75f);
		moneyLabel.setPosition(money.getX()-moneyLabel.getWidth()*1.025f, money.getY()+money.getHeight()/2-moneyLabel.getHeight()/2);
		moneyLabel.setAlignment(Align.right);
		moneyLabel.setTouchable(Touchable.disabled);

		// Packed with a single digit. It shows the best score until the round starts, which
		// switches it to 0.
		scoreLabel = new Label("0", mainStyle);
		scoreLabel.pack();
		scoreLabel.setPosition(money.getX() - scoreLabel.getWidth() + money.getWidth(), (money.getY()+money.getHeight()/2 - scoreLabel.getHeight()/2));
		scoreLabel.setAlignment(Align.right);
		uiStage.addActor(scoreLabel);
		scoreLabel.setText("Best:"+record);
		// The coin icon and money label move under the score label once that label's position is
		// known.
		money.setPosition(money.getX(),scoreLabel.getY()-money.getHeight()*1.1f);
		moneyLabel.setPosition(moneyLabel.getX(),money.getY()+money.getHeight()/2-moneyLabel.getHeight()/2);

		// Only a touch here sets holding, so the player can be dragged only by grabbing near it.
		// The first such touch also starts the round: the hints and icon row fade out, the pause
		// button fades in and becomes touchable after its fade, and beginning and stopped are
		// cleared.
		playerCatch.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if(beginning) {
					if(prefs.getBoolean("Sounds")) game.manager.get("click.ogg",Sound.class).play();

					scoreLabel.setText("0");
					Gdx.input.setCatchBackKey(true);
					touchToPlay.clearActions();
					touchToPlay.addAction(Actions.fadeOut(0.1f));
					playerUi.setTouchable(Touchable.disabled);
					playerUi.addAction(Actions.fadeOut(0.1f));
					pause.addAction(Actions.sequence(Actions.fadeIn(0.1f), Actions.run(new Runnable() {
						@Override
						public void run() {
							pause.setTouchable(Touchable.enabled);
						}
					})));
					beginning = false;
					stopped = false;
				}
				holding = true;
				return true;
			}
		});

		laserImage = new Image(new TextureRegionDrawable(new TextureRegion(laserTxt)));
		laserImage.setSize(playerWidth*2, stageHeight*1.5f);
		laserImage.setTouchable(Touchable.disabled);
		// Origin at the bottom centre so scaling grows the beam upward from the player. It starts
		// invisible and at zero scale.
		laserImage.setOrigin(laserImage.getWidth()/2, 0);
		laserImage.addAction(Actions.fadeOut(0));
		laserImage.addAction(Actions.scaleTo(0, 0));
		
		pause = new ImageButton(new TextureRegionDrawable(new TextureRegion(pauseTxt)));
		pause.setSize((size/6.5f)*0.4f, (size/6.5f)*0.4f);
		pause.setOrigin(pause.getWidth()/2,pause.getHeight()/2);
		pause.setTransform(true);
		// Top-left corner. It starts hidden and untouchable until the round begins.
		pause.setPosition(pause.getWidth()*0.25f, stageHeight-pause.getHeight()*1.25f);
		pause.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				pause.addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f));
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				pause.addAction(Actions.scaleTo(1f, 1f, 0.1f));
				if(isOver(pause, x, y)) {
					if(!beginning && !paused) {
						if(prefs.getBoolean("Sounds")) game.manager.get("click.ogg",Sound.class).play();

						// The back key is released while paused, and pauseGame moves input away
						// from uiStage.
						Gdx.input.setCatchBackKey(false);
						pause.addAction(Actions.fadeOut(0.1f));
						pauseGame();
					}
				}
			}
		});
		pause.addAction(Actions.fadeOut(0));
		pause.setTouchable(Touchable.disabled);

		// Scrolls from above the screen to below it every 20 seconds but is kept at alpha 0.
		Image funnyImage = new Image(new TextureRegionDrawable(new TextureRegion(funnyImageTxt)));
		funnyImage.setSize(size*0.25f, size*0.2f);
		funnyImage.setPosition(stageWidth*0.25f, stageHeight);
		funnyImage.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, -stageHeight-funnyImage.getHeight(), 20f), Actions.run(new Runnable() {
			@Override
			public void run() {
				updatingFunnyImage();
			}
		}))));
		funnyImage.addAction(Actions.alpha(0));
		funnyImage.setTouchable(Touchable.disabled);
		
		Image pauseWhole = new Image(new TextureRegionDrawable(new TextureRegion(pauseWholeTxt)));
		pauseWhole.setSize(stageWidth, stageHeight);
		pauseWhole.setPosition(0, 0);
		pauseWhole.setTouchable(Touchable.disabled);

		ImageButton pauseContinue = new ImageButton(new TextureRegionDrawable(new TextureRegion(resumeTxt)));
		pauseContinue.setSize(size*0.5f, size*0.2f);
		pauseContinue.setOrigin(pauseContinue.getWidth()/2,pauseContinue.getHeight()/2);
		pauseContinue.setTransform(true);
		pauseContinue.setPosition(stageWidth/2-pauseContinue.getWidth()/2,stageHeight*0.5f);
		pauseContinue.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				pauseContinue.addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f));
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				pauseContinue.addAction(Actions.scaleTo(1f, 1f, 0.1f));
				if(isOver(pauseContinue, x, y)) {
					if(prefs.getBoolean("Sounds")) game.manager.get("click.ogg",Sound.class).play();

					Gdx.input.setCatchBackKey(true);
					unpauseGame();
				}
			}
		});
		
		wholeBlack = new Image(new TextureRegionDrawable(new TextureRegion(wholeBlackTxt)));
		wholeBlack.setSize(stageWidth, stageHeight);
		wholeBlack.setPosition(0, 0);
		wholeBlack.setTouchable(Touchable.disabled);
		wholeBlack.addAction(Actions.fadeOut(0));
		
		// Full-screen tap target behind the game-over panel. If an ad is up, a tap closes it and
		// starts the one-more-life countdown. Otherwise it returns to a fresh start screen: the
		// pause stage becomes drawn but each of its actors is faded to 0 at once, so only
		// wholeBlack shows as goToMenu fades it in.
		Image endWhole = new Image(new TextureRegionDrawable(new TextureRegion(pauseWholeTxt)));
		endWhole.setSize(stageWidth, stageHeight);
		endWhole.setPosition(0, 0);
		endWhole.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(prefs.getBoolean("Sounds")) game.manager.get("click.ogg",Sound.class).play();

				if(adActive) {
					adImage.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {
						@Override
						public void run() {
							adActive = false;
						}
					})));
					adImage.setTouchable(Touchable.disabled);
					adClose.addAction(Actions.fadeOut(0.1f));
					adClose.setTouchable(Touchable.disabled);
					setOneMoreLifeAction();
				} else {
					endWhole.setTouchable(Touchable.disabled);
					paused = true;
					pauseStage.addAction(Actions.fadeIn(0.1f));
					Array<Actor> temp = pauseStage.getActors();
					Actor tempActor;
					for(int i = temp.size-1; i >= 0; i--) {
						tempActor = temp.get(i);
						tempActor.addAction(Actions.fadeOut(0));
					}

					goToMenu();
				}
			}
		});

		// Score panel near the top. The labels below sit at fixed fractions of its height: 71.5%
		// for the score and 28.5% for the coins earned.
		final Table endTable = new Table();
		endTable.stack(new Image(new TextureRegionDrawable(new TextureRegion(game.manager.get("game/ui/endScore.png", Texture.class))))).size(size*0.4f, size*0.4f);
		endTable.pack();
		endTable.setPosition(stageWidth/2-endTable.getWidth()/2, stageHeight*0.9f-endTable.getHeight());
		endTable.setTouchable(Touchable.disabled);

		currentScore = new Label(""+score, mainStyle);
		currentScore.setFontScale(2f);
		currentScore.setTouchable(Touchable.disabled);
		currentScore.pack();
		currentScore.setPosition(stageWidth/2-currentScore.getWidth()/2, endTable.getY()+endTable.getHeight()*0.715f-currentScore.getHeight()/2);
		currentScore.setAlignment(Align.center);

		moneyGain = new Label("+0", mainStyle);
		moneyGain.setFontScale(1f);
		moneyGain.setAlignment(Align.right);
		moneyTable = new Table();
		moneyTable.add(moneyGain);
		moneyTable.add(new Image(dropMoney)).size(money.getWidth()*1.15f, money.getHeight()*1.15f).pad(0, money.getWidth()/8, 0, 0);
		moneyTable.setTouchable(Touchable.disabled);
		moneyTable.pack();
		moneyTable.setPosition(stageWidth/2-moneyTable.getWidth()/2, endTable.getY()+endTable.getHeight()*0.285f-moneyTable.getHeight()/2);

		newHighscore = new Label("New Highscore!", mainStyle);
		newHighscore.setFontScale(0.5f);
		newHighscore.pack();
		newHighscore.setPosition(endTable.getX()+endTable.getWidth()/2-newHighscore.getWidth()/2, endTable.getY()+endTable.getHeight()/2-newHighscore.getHeight()/2);
		newHighscore.setTouchable(Touchable.disabled);
		// Hidden until newRecord shows it.
		newHighscore.setVisible(false);

		// Needs the packed panel's y so the offer sits below it.
		createOneMoreLife(endTable.getY(), mainStyle);

		Label tapToContinue = new Label("Tap to continue", mainStyle);
		tapToContinue.setFontScale(0.75f);
		tapToContinue.pack();
		tapToContinue.setPosition(stageWidth/2-tapToContinue.getWidth()/2, touchToPlay.getY());
		tapToContinue.setTouchable(Touchable.disabled);
		tapToContinue.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.5f), Actions.fadeIn(0.5f), Actions.moveBy(0, 0, 0.5f))));
		
		// Actors are added back to front, so the ad and its close button are drawn last and get
		// touches before the full-screen endWhole.
		endStage.addActor(endWhole);
		endStage.addActor(endTable);
		endStage.addActor(newHighscore);
		endStage.addActor(currentScore);
		endStage.addActor(moneyTable);
		endStage.addActor(oneMoreLife);
		endStage.addActor(tapToContinue);
		endStage.addActor(adImage);
		endStage.addActor(adClose);
		// The end stage stays fully transparent until gameOver fades it in.
		endStage.addAction(Actions.fadeOut(0));

		bgStage.addActor(background01);
		bgStage.addActor(background02);
		bgStage.addActor(funnyImage);
		uiStage.addActor(pause);
		uiStage.addActor(money);
		uiStage.addActor(moneyLabel);
		uiStage.addActor(laserImage);
		uiStage.addActor(player);
		uiStage.addActor(playerCatch);
		pauseStage.addActor(pauseWhole);
		pauseStage.addActor(pauseContinue);
		pauseStage.addActor(wholeBlack);
		// Both stages fade in over half a second when the screen opens.
		bgStage.addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(0.5f, Interpolation.linear)));
		uiStage.addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(0.5f, Interpolation.linear)));

		// Wave layout values, computed last because they need enemySize; postStagePrep reads them
		// to build the enemy pool.
		enemyX = stageWidth*0.02f;
		enemyX2 = enemySize+stageWidth*0.0075f;
		enemyY = enemySize*0.75f;
	}

	/**
	 * Builds the pooled objects once stage sizes are known. Bullet start positions do not matter,
	 * because update repositions each bullet when it fires.
	 */
	private void postStagePrep() {
		float rectWidth = playerWidth*0.9f;
		float rectHeight = playerHeight*0.9f;
		// The hitbox stays at the origin until updatePlayer moves it, which happens on the first
		// frame of play because the starting touch also sets holding.
		playerRec = new Rectangle(0, 0, rectWidth, rectHeight);
		float tempX = player.getX()+playerWidth/2;
		float tempY = player.getY()+playerHeight*0.75f;
		
		dropFirerate.setSize(upgradeSize,upgradeSize);
		dropFirenumber.setSize(upgradeSize,upgradeSize);
		dropLaser.setSize(upgradeSize,upgradeSize);
		dropMoney.setSize(upgradeSize,upgradeSize);
		
		boss = new Boss(stageWidth, stageHeight);
		
		laser = new Laser(laserImage.getWidth(), laserImage.getHeight());
		
		//Bullets
		float temp = tempX - bulletWidth*2.75f;
		bulletsDead.add(new Bullet(temp, tempY, bulletWidth, bulletHeight, bulletSpeedY));
		temp = tempX - bulletWidth*1.75f;
		bulletsDead.add(new Bullet(temp, tempY, bulletWidth, bulletHeight, bulletSpeedY));
		temp = tempX - bulletWidth*0.5f;
		bulletsDead.add(new Bullet(temp, tempY, bulletWidth, bulletHeight, bulletSpeedY));
		temp = tempX + bulletWidth*0.75f;
		bulletsDead.add(new Bullet(temp, tempY, bulletWidth, bulletHeight, bulletSpeedY));
		temp = tempX + bulletWidth*1.75f;
		bulletsDead.add(new Bullet(temp, tempY, bulletWidth, bulletHeight, bulletSpeedY));
		temp = tempX - bulletWidth*2.75f;
		bulletsDead.add(new Bullet(temp, tempY, bulletWidth, bulletHeight, bulletSpeedY));
		temp = tempX - bulletWidth*1.75f;
		bulletsDead.add(new Bullet(temp, tempY, bulletWidth, bulletHeight, bulletSpeedY));
		temp = tempX - bulletWidth*0.5f;
		bulletsDead.add(new Bullet(temp, tempY, bulletWidth, bulletHeight, bulletSpeedY));
		temp = tempX + bulletWidth*0.75f;
		bulletsDead.add(new Bullet(temp, tempY, bulletWidth, bulletHeight, bulletSpeedY));
		temp = tempX + bulletWidth*1.75f;
		bulletsDead.add(new Bullet(temp, tempY, bulletWidth, bulletHeight, bulletSpeedY));
		temp = tempX - bulletWidth*2.75f;
		bulletsDead.add(new Bullet(temp, tempY, bulletWidth, bulletHeight, bulletSpeedY));
		temp = tempX - bulletWidth*1.75f;
		bulletsDead.add(new Bullet(temp, tempY, bulletWidth, bulletHeight, bulletSpeedY));
		temp = tempX - bulletWidth*0.5f;
		bulletsDead.add(new Bullet(temp, tempY, bulletWidth, bulletHeight, bulletSpeedY));
		temp = tempX + bulletWidth*0.75f;
		bulletsDead.add(new Bullet(temp, tempY, bulletWidth, bulletHeight, bulletSpeedY));
		temp = tempX + bulletWidth*1.75f;
		bulletsDead.add(new Bullet(temp, tempY, bulletWidth, bulletHeight, bulletSpeedY));
		temp = tempX - bulletWidth*2.75f;
		bulletsDead.add(new Bullet(temp, tempY, bulletWidth, bulletHeight, bulletSpeedY));
		temp = tempX - bulletWidth*1.75f;
		bulletsDead.add(new Bullet(temp, tempY, bulletWidth, bulletHeight, bulletSpeedY));
		temp = tempX - bulletWidth*0.5f;
		bulletsDead.add(new Bullet(temp, tempY, bulletWidth, bulletHeight, bulletSpeedY));
		temp = tempX + bulletWidth*0.75f;
		bulletsDead.add(new Bullet(temp, tempY, bulletWidth, bulletHeight, bulletSpeedY));
		temp = tempX + bulletWidth*1.75f;
		bulletsDead.add(new Bullet(temp, tempY, bulletWidth, bulletHeight, bulletSpeedY));
		
		//Upgrades
		for(int i = 0; i < 5; i++) {
			upgradesDead.add(new Upgrade(0, 0, upgradeSize, upgradeSize));
		}

		//Enemies
		for(int i = 0; i < 6; i++) {
			glyphLayout.setText(myFont, "1");
			enemiesAlive.add(new Enemy(enemyX + i*enemyX2, stageHeight, enemySize, enemySize, 0, enemySpeedY, enemySize/2-glyphLayout.width/2, enemySize/2+glyphLayout.height/2, stageWidth, 
					getEnemyLife()));
		}
		for(int i = 0; i < 6; i++) {
			glyphLayout.setText(myFont, "1");
			enemiesDead.add(new Enemy(enemyX + i*enemyX2, stageHeight, enemySize, enemySize, 0, enemySpeedY, enemySize/2-glyphLayout.width/2, enemySize/2+glyphLayout.height/2, stageWidth, 
					getEnemyLife()));
		}
		for(int i = 0; i < 6; i++) {
			glyphLayout.setText(myFont, "1");
			enemiesDead.add(new Enemy(enemyX + i*enemyX2, stageHeight, enemySize, enemySize, 0, enemySpeedY, enemySize/2-glyphLayout.width/2, enemySize/2+glyphLayout.height/2, stageWidth, 
					getEnemyLife()));
		}
	}
	
	/**
	 * During the 0.1-second fade, input goes to bgStage, which has no listeners, so no taps land
	 * mid-fade. After the fade the pause stage takes input and the back key is re-armed.
	 */
	private void pauseGame() {
		clicking = false;

		stopped = true;
		paused = true;
		Gdx.input.setInputProcessor(bgStage);
		pauseStage.addAction(Actions.sequence(Actions.fadeIn(0.1f), Actions.run(new Runnable() {
			@Override
			public void run() {
				clicking = true;
				Gdx.input.setInputProcessor(pauseStage);
			}
		})));
	}
	
	/**
	 * Mirror of pauseGame: play resumes at once, but input returns to uiStage only after the pause
	 * stage has faded out.
	 */
	private void unpauseGame() {
		clicking = false;

		stopped = false;
		paused = false;
		Gdx.input.setInputProcessor(bgStage);
		pause.addAction(Actions.fadeIn(0.1f));
		pauseStage.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.run(new Runnable() {
			@Override
			public void run() {
				clicking = true;
				Gdx.input.setInputProcessor(uiStage);
			}
		})));
	}

	/**
	 * Polls the back key every frame, so most branches clear clicking to avoid repeating the
	 * action while the key stays down. During play it pauses. On the game-over screen it closes a
	 * showing ad and starts the countdown, or else returns to the start screen. On the start
	 * screen it only makes the pause stage drawn with every actor faded out.
	 */
	private void checkBack() {
		if(Gdx.input.isKeyPressed(Keys.BACK) && clicking) {
			if(!beginning && !ending) {
				if(!stopped) {
					clicking = false;

					pause.addAction(Actions.fadeOut(0.1f));
					pauseGame();
					Gdx.input.setCatchBackKey(false);
				}
			} else if(ending) {
				if(adActive) {
					clicking = false;
					adImage.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {
						@Override
						public void run() {
							clicking = true;
						}
					})));
					adImage.setTouchable(Touchable.disabled);
					adClose.addAction(Actions.fadeOut(0.1f));
					adClose.setTouchable(Touchable.disabled);
					adActive = false;
					setOneMoreLifeAction();
				} else {
					paused = true;
					pauseStage.addAction(Actions.fadeIn(0.1f));
					Array<Actor> temp = pauseStage.getActors();
					Actor tempActor;
					for(int i = temp.size-1; i >= 0; i--) {
						tempActor = temp.get(i);
						tempActor.addAction(Actions.fadeOut(0));
					}

					goToMenu();
				}
			} else {
				paused = true;
				pauseStage.addAction(Actions.fadeIn(0.1f));
				Array<Actor> temp = pauseStage.getActors();
				Actor tempActor;
				for(int i = 0; i < temp.size; i++) {
					tempActor = temp.get(i);
					tempActor.addAction(Actions.fadeOut(0));
				}
			}
		}
	}
	
	/**
	 * Fades the background and UI out and wholeBlack in, then replaces this screen with a new
	 * instance of itself in its start state and disposes this one. clicking stays false, so back
	 * presses are ignored meanwhile.
	 */
	private void goToMenu() {
		clicking = false;

		bgStage.addAction(Actions.fadeOut(0.5f, Interpolation.linear));
		uiStage.addAction(Actions.sequence(Actions.fadeOut(0.5f, Interpolation.linear), Actions.run(new Runnable() {
			@Override
			public void run() {
				game.setScreen(new GameScreenWorking(game));
				dispose();
			}
		})));
		wholeBlack.addAction(Actions.fadeIn(0.5f));
	}

	/**
	 * Converts the touch from screen pixels to world units, then centres the player, its touch
	 * area and its hitbox on the finger, with the flame just below.
	 */
	private void updatePlayer() {
		uiStage.getViewport().unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY()));

		if(Gdx.input.isTouched()) {
			if(holding) {
				playerX = touchPoint.x - playerWidth*0.5f;
				playerY = touchPoint.y - playerHeight*0.5f;
				
				playerFire.setPosition((playerX+playerWidth/2), (playerY - playerHeight*0.1f));
				
				player.setPosition(playerX, playerY);
				playerCatch.setPosition(playerX-playerWidth*0.25f, playerY-playerHeight*0.25f);
				// The hitbox is 90% of the player's size, so its corner sits 45% of the size away
				// from the finger.
				playerRec.setPosition(touchPoint.x - playerWidth*0.45f, touchPoint.y - playerHeight*0.45f);
			}
		} else {
			holding = false;
		}
	}

	private void updateBullets() {
		bulletTime += Gdx.graphics.getDeltaTime();
	}

	/**
	 * Only one of the two timers runs at a time, so waves wait during boss fights and boss attacks
	 * never run between them.
	 */
	private void updateEnemies() {
		if(boss.active) bossTime += Gdx.graphics.getDeltaTime();
		else enemyTime += Gdx.graphics.getDeltaTime();
	}
	
	private void updatingFunnyImage() {
		//Intentionally empty
	}

	/**
	 * Ordered by life: index 0 is for life 1, and index 35 is shared by all lives of 36 or more.
	 * The last two entries are equal.
	 */
	private void createColors() {
		colors.add(new Color(50 / 255f, 255 / 255f, 215 / 255f, 1));
		colors.add(new Color(0 / 255f, 255 / 255f, 230 / 255f, 1));
		colors.add(new Color(0 / 255f, 255 / 255f, 190 / 255f, 1));
		colors.add(new Color(0 / 255f, 255 / 255f, 165 / 255f, 1));
		colors.add(new Color(0 / 255f, 255 / 255f, 150 / 255f, 1));
		colors.add(new Color(0 / 255f, 255 / 255f, 85 / 255f, 1));
		colors.add(new Color(0 / 255f, 255 / 255f, 30 / 255f, 1));
		colors.add(new Color(15 / 255f, 255 / 255f, 30 / 255f, 1));
		colors.add(new Color(130 / 255f, 255 / 255f, 30 / 255f, 1));
		colors.add(new Color(175 / 255f, 255 / 255f, 30 / 255f, 1));
		colors.add(new Color(210 / 255f, 255 / 255f, 30 / 255f, 1));
		colors.add(new Color(240 / 255f, 255 / 255f, 30 / 255f, 1));
		colors.add(new Color(255 / 255f, 255 / 255f, 30 / 255f, 1));
		colors.add(new Color(255 / 255f, 230 / 255f, 30 / 255f, 1));
		colors.add(new Color(255 / 255f, 190 / 255f, 30 / 255f, 1));
		colors.add(new Color(255 / 255f, 155 / 255f, 30 / 255f, 1));
		colors.add(new Color(255 / 255f, 125 / 255f, 50 / 255f, 1));
		colors.add(new Color(255 / 255f, 90 / 255f, 50 / 255f, 1));
		colors.add(new Color(255 / 255f, 40 / 255f, 50 / 255f, 1));
		colors.add(new Color(255 / 255f, 40 / 255f, 140 / 255f, 1));
		colors.add(new Color(255 / 255f, 40 / 255f, 170 / 255f, 1));
		colors.add(new Color(255 / 255f, 40 / 255f, 190 / 255f, 1));
		colors.add(new Color(255 / 255f, 50 / 255f, 255 / 255f, 1));
		colors.add(new Color(220 / 255f, 70 / 255f, 255 / 255f, 1));
		colors.add(new Color(180 / 255f, 50 / 255f, 255 / 255f, 1));
		colors.add(new Color(160 / 255f, 50 / 255f, 255 / 255f, 1));
		colors.add(new Color(130 / 255f, 50 / 255f, 255 / 255f, 1));
		colors.add(new Color(110 / 255f, 50 / 255f, 255 / 255f, 1));
		colors.add(new Color(50 / 255f, 50 / 255f, 255 / 255f, 1));
		colors.add(new Color(0 / 255f, 0 / 255f, 255 / 255f, 1));
		colors.add(new Color(0 / 255f, 0 / 255f, 180 / 255f, 1));
		colors.add(new Color(0 / 255f, 0 / 255f, 160 / 255f, 1));
		colors.add(new Color(0 / 255f, 0 / 255f, 130 / 255f, 1));
		colors.add(new Color(0 / 255f, 0 / 255f, 100 / 255f, 1));
		colors.add(new Color(0 / 255f, 0 / 255f, 50 / 255f, 1));
		colors.add(new Color(0 / 255f, 0 / 255f, 50 / 255f, 1));
	}

	/**
	 * Base life grows with score in bands: under 10 gives 1, and each further band of ten up to 60
	 * adds one, then 7 below 80, 8 below 100 and 9 below 125. Scores 125 to 149 match no branch
	 * and keep the initial 10; 150 and above give 15. Waves may triple this, and bosses multiply
	 * it by 15.
	 */
	private int getEnemyLife() {
		int life = 10;
		if(score < 10) life = 1;
		else if(score < 20) life = 2;
		else if(score < 30) life = 3;
		else if(score < 40) life = 4;
		else if (score < 50) life = 5;
		else if (score < 60) life = 6;
		else if (score < 80) life = 7;
		else if (score < 100) life = 8;
		else if (score < 125) life = 9;
		else if (score >= 150) life = 15;
		return life;
	}

	private void setEnemyColor(int life) {
		// Example: life 9 uses colors.get(8). Life 0 and lives above 35 use the last colour;
		// negative lives use the first.
		if(life < 36 && life > 0) enemySprite.setColor(colors.get(life-1));
		else if (life < 0) enemySprite.setColor(colors.get(0));
		else {
			enemySprite.setColor(colors.get(35));
		}
	}

	/**
	 * Clears every on-screen enemy first, then tries four pickup drops with the same 1-to-15 roll
	 * as regular kills but without the 50% gate. Drops follow the boss shape: a row across type 1,
	 * a column through type 2's centre, a half-spaced row for type 3, and a row starting one enemy
	 * size in for type 4. Fewer than four appear when part of the five-pickup pool is in use.
	 */
	private void bossDestroyed() {
		float temp;
		int tempRN;
		Upgrade tempUpgrade;
		destroyAllEnemies();
		if(boss.type == 1) {
			temp = boss.x+enemySize*0.5f - upgradeSize/2;
			for(int i = 0; i < 4; i++) {
				tempRN = rn.nextInt(15)+1;
				if(laser.active && tempRN == 3) tempRN++;
				if(upgradesDead.size > 0) {
					tempUpgrade = upgradesDead.pop();

					if(tempRN < 4) tempUpgrade.type = tempRN;
					else tempUpgrade.type = 4;
					tempUpgrade.setPosition(enemySize*i+temp, boss.y+boss.height/2);
					tempUpgrade.speedY = enemySpeedY*3;
					tempUpgrade.alive = true;
					upgradesAlive.add(tempUpgrade);
				}
			}
		} else if(boss.type == 2) {
			temp = boss.x+boss.width*0.5f - upgradeSize/2;
			for(int i = 0; i < 4; i++) {
				tempRN = rn.nextInt(15)+1;
				if(laser.active && tempRN == 3) tempRN++;
				if(upgradesDead.size > 0) {
					tempUpgrade = upgradesDead.pop();

					if(tempRN < 4) tempUpgrade.type = tempRN;
					else tempUpgrade.type = 4;
					tempUpgrade.setPosition(temp, boss.y+boss.height/6*i);
					tempUpgrade.speedY = enemySpeedY*3;
					tempUpgrade.alive = true;
					upgradesAlive.add(tempUpgrade);
				}
			}
		} else if(boss.type == 3) {
			temp = boss.x + enemySize*0.25f - upgradeSize/2;
			for(int i = 0; i < 4; i++) {
				tempRN = rn.nextInt(15)+1;
				if(laser.active && tempRN == 3) tempRN++;
				if(upgradesDead.size > 0) {
					tempUpgrade = upgradesDead.pop();

					if(tempRN < 4) tempUpgrade.type = tempRN;
					else tempUpgrade.type = 4;
					tempUpgrade.setPosition(0.5f*enemySize*i + temp, boss.y+boss.height/2);
					tempUpgrade.speedY = enemySpeedY*3;
					tempUpgrade.alive = true;
					upgradesAlive.add(tempUpgrade);
				}
			}
		} else if(boss.type == 4) {
			temp = boss.x + enemySize*0.5f - upgradeSize/2;
			for(int i = 0; i < 4; i++) {
				tempRN = rn.nextInt(15)+1;
				if(laser.active && tempRN == 3) tempRN++;
				if(upgradesDead.size > 0) {
					tempUpgrade = upgradesDead.pop();

					if(tempRN < 4) tempUpgrade.type = tempRN;
					else tempUpgrade.type = 4;
					tempUpgrade.setPosition(enemySize*(i+1)+temp, boss.y+boss.height/2);
					tempUpgrade.speedY = enemySpeedY*3;
					tempUpgrade.alive = true;
					upgradesAlive.add(tempUpgrade);
				}
			}
		}
	}
	
	/**
	 * Kills every enemy on screen at once: each gets an explosion and scores a point, and stays in
	 * enemiesAlive for draw's sweep to recycle. When called from bossDestroyed the boss is still
	 * active, so those kills do not count toward the next boss.
	 */
	private void destroyAllEnemies() {
		Enemy tempEnemy;
		ParticleEffectPool.PooledEffect tempEffect;
		for(int i = enemiesAlive.size-1; i >= 0; i--) {
			tempEnemy = enemiesAlive.get(i);
			tempEnemy.alive = false;
			tempEffect = effectPool.obtain();
			tempEffect.setPosition(tempEnemy.x+tempEnemy.width/2, tempEnemy.y);
			effects.add(tempEffect);
			if(!boss.active) bossSpawn++;
			updateScore();
			tempEnemy.speedX = 0;
			tempEnemy.speedY = 0;
		}
	}
	
	private void updateScore() {
		score++;
		// At 1000 the label gains a digit, so its font shrinks to keep it in place.
		if(score == 1000) scoreLabel.setFontScale(0.8f);
		scoreLabel.setText(score+"");
	}
	
	/**
	 * Ends the round. Input moves to the end stage, movement stops, the player explodes and fades,
	 * the laser is cancelled and all bullets are retired, while enemies stay where they are. One
	 * of three endings follows: a new record is saved and the countdown starts, an ad is shown, or
	 * the countdown starts directly.
	 */
	private void gameOver() {
		Sound explosionSound = game.manager.get("explosion.ogg", Sound.class);
		if(prefs.getBoolean("Sounds")) explosionSound.play(1.75f);

		Gdx.input.setInputProcessor(endStage);
		Gdx.input.setCatchBackKey(true);
		// Coins earned this round are the difference from the saved amount, so this must be read
		// before the new total is written.
		moneyGain.setText("+"+(money-prefs.getInteger("Money",0)));
		moneyTable.pack();
		moneyTable.setX(stageWidth/2-moneyTable.getWidth()/2);
		prefs.putInteger("Money",money).flush();
		// The counter is stored back after each round. An ad shows only when the counter is below
		// -5 and no record was set, and the counter then restarts at 0.
		adTime++;
		if(score > record) {
			newRecord();
			setOneMoreLifeAction();
		} else {
			if(adTime < -5) {
				adTime = 0;
				adActive = true;
				adImage.setVisible(true);
				adClose.setVisible(true);
			} else {
				setOneMoreLifeAction();
			}
		}
		prefs.putInteger("Ad",adTime).flush();
		currentScore.setText(""+score);
		endStage.addAction(Actions.fadeIn(0.1f));
		ending = true;
		stopped = true;
		holding = false;

		playerExplosion.setPosition(player.getX()+playerWidth/2, player.getY()+playerHeight/2);
		playerExplosion.start();
		player.setTouchable(Touchable.disabled);
		player.addAction(Actions.fadeOut(0.25f));

		laserImage.addAction(Actions.parallel(Actions.fadeOut(0.1f), Actions.scaleTo(0, 0, 0.1f)));
		laserTime = 0;
		laser.mode = 0;
		laser.active = false;
		
		// The flame is shrunk to 1% rather than stopped; buying one more life scales it back up by
		// 100.
		playerFire.scaleEffect(0.01f);
		pause.addAction(Actions.fadeOut(0.1f));
		
		Bullet tempBullet;
		for(int i = bulletsAlive.size-1; i >= 0; i--) {
			tempBullet = bulletsAlive.get(i);
			tempBullet.setY(stageHeight);
			tempBullet.speedY = 0;
			tempBullet.alive = false;
		}
	}

	/**
	 * Saves the score as the new record at once, and makes the score and banner blink gold.
	 */
	private void newRecord() {
		prefs.putInteger("Record",score).flush();
		newHighscore.setVisible(true);
		currentScore.setColor(Color.GOLD);
		currentScore.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.5f), Actions.fadeIn(0.5f), Actions.moveBy(0, 0, 0.5f))));
		newHighscore.setColor(Color.GOLD);
		newHighscore.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.5f), Actions.fadeIn(0.5f), Actions.moveBy(0, 0, 0.5f))));
	}

	/**
	 * Reads the stored flame style. The flame starts above the world until updatePlayer moves it
	 * under the player.
	 */
	private void playerFirePrep() {
		boostType = prefs.getInteger("BoostType",0);
		boostColor = prefs.getInteger("BoostColor",0);
		playerFire = new ParticleEffect();
		playerFire = loadEffect(playerFire, boostType);
		playerFire.setPosition(stageWidth/2, stageHeight*2);
		playerFire.start();
		setParticleColor();
	}
	
	/**
	 * Overwrites, in place, the first RGB colour of the first emitter's tint gradient. Values 0 to
	 * 5 each select a fixed colour. Any other value, including 6, which updateBoostColor cycles,
	 * keeps the colour from the effect file.
	 */
	private void setParticleColor() {
		float[] temp = playerFire.getEmitters().first().getTint().getColors();
		if(boostColor == 0) {//Red
			temp[0] = 1f;
			temp[1] = 30/255f;
			temp[2] = 12/255f;
		} else if(boostColor == 1) {//Blue
			temp[0] = 12/255f;
			temp[1] = 12/255f;
			temp[2] = 1f;
		} else if(boostColor == 2) {//Green
			temp[0] = 12/255f;
			temp[1] = 1f;
			temp[2] = 12/255f;
		} else if(boostColor == 3) {//Yellow
			temp[0] = 1f;
			temp[1] = 1f;
			temp[2] = 12/255f;
		} else if(boostColor == 4) {//Purple
			temp[0] = 1f;
			temp[1] = 12/255f;
			temp[2] = 1f;
		} else if(boostColor == 5) {//White
			temp[0] = 224/255f;
			temp[1] = 224/255f;
			temp[2] = 224/255f;
		}
	}
	
	/**
	 * Picks one of three ad images at random, centres it at 90% scale and puts a close button near
	 * its top-right corner. Both start hidden; gameOver makes them visible.
	 */
	private void createAd() {
		int random = rn.nextInt(3);
		if(random == 0) adImage = new Image(new TextureRegionDrawable(new TextureRegion(game.manager.get("game/ads/adPloxter.png", Texture.class))));
		else if (random == 1) adImage = new Image(new TextureRegionDrawable(new TextureRegion(game.manager.get("game/ads/adPixel.png", Texture.class))));
		else adImage = new Image(new TextureRegionDrawable(new TextureRegion(game.manager.get("game/ads/adHider.png", Texture.class))));
		adImage.setPosition(stageWidth/2 - adImage.getWidth()/2, stageHeight/2 - adImage.getHeight()/2);
		adImage.setOrigin(adImage.getWidth()/2, adImage.getHeight()/2);
		adImage.setScale(0.9f);
		// Pressing the ad only animates it and the close button.
		adImage.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				adImage.addAction(Actions.scaleTo(0.875f, 0.875f, 0.1f));
				adClose.addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f));
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				adImage.addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f));
				adClose.addAction(Actions.scaleTo(1, 1, 0.1f));
			}
		});

		adClose = new Image(new TextureRegionDrawable(new TextureRegion(game.manager.get("game/ads/close.png", Texture.class))));
		adClose.setSize(enemySize*0.75f*0.75f, enemySize*0.75f*0.75f);
		adClose.setOrigin(0, 0);
		adClose.setPosition(adImage.getX()+adImage.getWidth()*0.9f-adClose.getWidth()/2, adImage.getY()+adImage.getHeight()*0.9f-adClose.getHeight()*0.25f);
		adClose.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				adClose.addAction(Actions.scaleTo(0.95f, 0.95f, 0.1f));
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				adClose.addAction(Actions.scaleTo(1, 1, 0.1f));
				// Closing the ad starts the one-more-life countdown.
				if(isOver(adClose, x, y)) {
					if(prefs.getBoolean("Sounds")) game.manager.get("click.ogg",Sound.class).play();

					adActive = false;
					adImage.addAction(Actions.fadeOut(0.2f));
					adImage.setTouchable(Touchable.disabled);
					adClose.addAction(Actions.fadeOut(0.2f));
					adClose.setTouchable(Touchable.disabled);
					setOneMoreLifeAction();
				}
			}
		});

		adImage.setVisible(false);
		adClose.setVisible(false);
	}

	/**
	 * Builds the revive offer shown under the score panel: a background image stacked with the
	 * label, a cost of 50 coins and a countdown digit.
	 */
	private void createOneMoreLife(float endTableY, LabelStyle mainStyle) {
		oneMoreLife = new Table();

		Image oneMoreLifeImage = new Image(new TextureRegionDrawable(new TextureRegion(game.manager.get("game/ui/oneMoreLife.png",Texture.class))));
		oneMoreLifeImage.setSize(size*0.3f, size*0.3f);
		oneMoreLifeImage.setPosition(stageWidth/2 - oneMoreLifeImage.getWidth()/2, endTableY - oneMoreLifeImage.getHeight()*1.25f);
		
		Label oneMoreLifeLabel = new Label("One\nMore Life", mainStyle);
		oneMoreLifeLabel.setAlignment(Align.center);
		oneMoreLifeLabel.setFontScale(0.66f);
		Label costLabel = new Label("-50", mainStyle);
		costLabel.setAlignment(Align.center);
		costLabel.setFontScale(0.66f);
		Table costTable = new Table();
		costTable.add(costLabel);
		costTable.add(new Image(new TextureRegionDrawable(new TextureRegion(dropMoney)))).size((size/6.5f)*0.3f, (size/6.5f)*0.3f);
		oneMoreLifeTime = new Label("5", mainStyle);
		oneMoreLifeTime.setFontScale(1.25f);
		oneMoreLife.setTransform(true);
		
		Table oneMoreLifeFont = new Table();
		oneMoreLifeFont.add(oneMoreLifeLabel).row();
		oneMoreLifeFont.add(costTable).pad((size/6.5f)*0.3f/4, 0, (size/6.5f)*0.3f/4, 0).row();
		oneMoreLifeFont.add(oneMoreLifeTime);
		oneMoreLife.stack(new Image(new TextureRegionDrawable(new TextureRegion(game.manager.get("game/ui/oneMoreLife.png",Texture.class)))), oneMoreLifeFont).size(size*0.3f, size*0.3f);
		oneMoreLife.pack();
		oneMoreLife.setPosition(stageWidth/2 - oneMoreLife.getWidth()/2, endTableY - oneMoreLife.getHeight()*1.25f);
		oneMoreLife.setOrigin(oneMoreLife.getWidth()/2, oneMoreLife.getHeight()/2);
		oneMoreLife.setTransform(true);
		oneMoreLife.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Accepted only with at least 50 coins and while still touchable;
				// setOneMoreLifeAction disables it when the countdown ends. The coins are saved at
				// once.
				if(isOver(oneMoreLife, x, y) && money >= 50) {
					if(prefs.getBoolean("Sounds")) game.manager.get("click.ogg",Sound.class).play();

					money -= 50;
					moneyLabel.setText(money+"");
					prefs.putInteger("Money",money).flush();
					// Clears the screen, then resumes play with playerResurrected set. It stays
					// set through five 0.25-second fades, 1.25 seconds in total, during which
					// collisions are ignored.
					destroyAllEnemies();
					
					paused = false;
					stopped = false;
					ending = false;
					playerResurrected = true;
					player.addAction(Actions.sequence(Actions.fadeIn(0.25f), Actions.fadeOut(0.25f), Actions.fadeIn(0.25f), Actions.fadeOut(0.25f), Actions.fadeIn(0.25f), Actions.run(new Runnable() {
						@Override
						public void run() {
							playerResurrected = false;
						}
					})));
					
					// The player respawns centred at a quarter of the height, with its touch area,
					// hitbox and flame moved to match. holding was cleared in gameOver, so the
					// player must be grabbed again to move.
					playerExplosion.setPosition(stageWidth/2, stageHeight*0.25f+playerHeight/2);
					playerExplosion.start();
					player.setPosition(stageWidth/2-playerWidth/2, stageHeight*0.25f);
					playerCatch.setPosition(stageWidth/2-playerWidth/2-playerWidth*0.25f, stageHeight*0.25f-playerHeight*0.25f);
					playerRec.setPosition(player.getX()+playerWidth*0.05f, player.getY()+playerHeight*0.05f);
					playerFire.setPosition(player.getX()+playerWidth/2, player.getY());
					playerFire.scaleEffect(100);
					player.setTouchable(Touchable.enabled);
					
					currentScore.setColor(Color.WHITE);
					currentScore.clearActions();
					newHighscore.setVisible(false);
					newHighscore.clearActions();
					// Clearing ending stops endStage from being drawn. The offer is hidden, so it
					// cannot be bought again in this round.
					oneMoreLife.setVisible(false);
					pause.addAction(Actions.fadeIn(0.1f));
					Gdx.input.setInputProcessor(uiStage);
				}
			}
		});
	}

	/**
	 * Starts the countdown, clearing any earlier one. Each digit is a 0.5-second shrink followed
	 * by a 0.5-second regrow, and the next digit appears as each shrink ends: 4 at 0.5 s, 3 at 1.5
	 * s, 2 at 2.5 s, 1 at 3.5 s and 0 at 4.5 s. At 0 the offer stops taking touches and fades and
	 * shrinks away.
	 */
	private void setOneMoreLifeAction() {
		oneMoreLife.clearActions();
		oneMoreLifeTime.setText("5");
		oneMoreLife.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.5f), Actions.run(new Runnable() {
			@Override
			public void run() {
				oneMoreLifeTime.setText("4");
			}
		}), Actions.scaleTo(1, 1, 0.5f), Actions.scaleTo(0.95f, 0.95f, 0.5f), Actions.run(new Runnable() {
			@Override
			public void run() {
				oneMoreLifeTime.setText("3");
			}
		}), Actions.scaleTo(1, 1, 0.5f), Actions.scaleTo(0.95f, 0.95f, 0.5f), Actions.run(new Runnable() {
			@Override
			public void run() {
				oneMoreLifeTime.setText("2");
			}
		}), Actions.scaleTo(1, 1, 0.5f), Actions.scaleTo(0.95f, 0.95f, 0.5f), Actions.run(new Runnable() {
			@Override
			public void run() {
				oneMoreLifeTime.setText("1");
			}
		}), Actions.scaleTo(1, 1, 0.5f), Actions.scaleTo(0.95f, 0.95f, 0.5f), Actions.run(new Runnable() {
			@Override
			public void run() {
				oneMoreLifeTime.setText("0");
				oneMoreLife.setTouchable(Touchable.disabled);
				oneMoreLife.addAction(Actions.parallel(Actions.fadeOut(0.3f), Actions.scaleTo(0, 0, 0.25f)));
			}
		})));
	}
	
	/**
	 * With boostColor 6, steps the flame through red, blue, green, yellow, purple and white every
	 * half second. After white the index returns to -1, so the next step is red again.
	 */
	private void updateBoostColor() {
		boostTime += Gdx.graphics.getDeltaTime();
		if(boostColor == 6 && boostTime > 0.5f) {
			boostTime = 0;
			boostChangingColor++;
			float[] temp = playerFire.getEmitters().first().getTint().getColors();
			if(boostChangingColor == 0) {//Red
				temp[0] = 1f;
				temp[1] = 30/255f;
				temp[2] = 12/255f;
			} else if(boostChangingColor == 1) {//Blue
				temp[0] = 12/255f;
				temp[1] = 12/255f;
				temp[2] = 1f;
			} else if(boostChangingColor == 2) {//Green
				temp[0] = 12/255f;
				temp[1] = 1f;
				temp[2] = 12/255f;
			} else if(boostChangingColor == 3) {//Yellow
				temp[0] = 1f;
				temp[1] = 1f;
				temp[2] = 12/255f;
			} else if(boostChangingColor == 4) {//Purple
				temp[0] = 1f;
				temp[1] = 12/255f;
				temp[2] = 1f;
			} else if(boostChangingColor == 5) {//White
				temp[0] = 224/255f;
				temp[1] = 224/255f;
				temp[2] = 224/255f;
				boostChangingColor = -1;
			}
		}
	}
	
	/**
	 * boostType values 0 to 6 load playerFire01 to playerFire07, and any other value loads
	 * playerFire08. The instance passed in is returned.
	 */
	private ParticleEffect loadEffect(ParticleEffect effect, int boostType) {
		if(boostType == 0) effect.load(Gdx.files.internal("playerFires/playerFire01.p"), Gdx.files.internal("playerFires"));
		else if(boostType == 1) effect.load(Gdx.files.internal("playerFires/playerFire02.p"), Gdx.files.internal("playerFires"));
		else if(boostType == 2) effect.load(Gdx.files.internal("playerFires/playerFire03.p"), Gdx.files.internal("playerFires"));
		else if(boostType == 3) effect.load(Gdx.files.internal("playerFires/playerFire04.p"), Gdx.files.internal("playerFires"));
		else if(boostType == 4) effect.load(Gdx.files.internal("playerFires/playerFire05.p"), Gdx.files.internal("playerFires"));
		else if(boostType == 5) effect.load(Gdx.files.internal("playerFires/playerFire06.p"), Gdx.files.internal("playerFires"));
		else if(boostType == 6) effect.load(Gdx.files.internal("playerFires/playerFire07.p"), Gdx.files.internal("playerFires"));
		else effect.load(Gdx.files.internal("playerFires/playerFire08.p"), Gdx.files.internal("playerFires"));
		
		return effect;
	}
}
