/*
 * A boss enemy run by an integer state machine. Its states are 0 idle, 1 approach, 2 melee, 3
 * per-type special attack, 4 hit recoil and 5 knockdown or death. spawn sets the per-type stats.
 * Each tick, update rolls random attacks against GameScreen.player, moves toward it, advances the
 * animation in sprite.sprites indexed by state, and calls tryHit to apply damage. setState guards
 * which transitions are allowed, and callers set damage before entering state 4. render draws the
 * shadow, the current frame and any hit sparks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Boss extends Entity {
	public int bossType;
	private int heightOffset;
	private int velocityX;
	private int velocityY;
	private int speed;
	public int state;
	private byte stage;
	private int tickCount;
	private boolean facingRight;
	public int hp;
	public int maxHp;
	private int meleeDamage;
	private int rangedDamage;
	private int approachChance;
	private int attackRange;
	private int attackChance;
	private int detectRange;
	public int lane;
	public int damage;
	private int frameTick;
	private int attackFrame;
	private int idleTimer;
	public boolean dead;
	private byte hitCount;
	private Core.SoundManager soundManager;
	private SpriteLoader sprite;
	private boolean flip;
	private int flipTimer;
	private boolean attackDone;
	public boolean appeared;
	private int dashDistance;
	private int anchorY;
	private int frameHeight;
	
	public Boss() {
		this.speed = 4;
		this.meleeDamage = 2;
		this.rangedDamage = 4;
		this.soundManager = Core.SoundManager.instance;
	}
	
	public final void spawn(int bossType, boolean secondRound) {
		this.posX = 20;
		this.flip = true;
		this.dead = false;
		// The sprite file is loaded only when no sprite exists yet, so a later spawn with another
		// bossType reuses the sprite that is already loaded.
		if(sprite == null) {
		sprite = new SpriteLoader();
			try {
				sprite.load("/boss_0" + bossType + ".sprite");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.setState(0);
		this.bossType = bossType;
		this.speed = 6;
		// A bossType outside 1..5 keeps whatever stats were set before; maxHp is then copied from
		// that hp.
		switch (bossType) {
		case 1: {
			this.approachChance = 15;
			this.attackChance = 100;
			this.hp = 40;
			this.meleeDamage = 1;
			this.rangedDamage = 2;
			this.attackRange = 50;
			this.detectRange = 100;
			break;
		}
		case 2: {
			this.approachChance = 12;
			this.attackChance = 80;
			this.hp = 60;
			this.meleeDamage = 2;
			this.rangedDamage = 3;
			this.attackRange = 55;
			this.detectRange = 70;
			break;
		}
		case 3: {
			this.approachChance = 10;
			this.attackChance = 60;
			this.speed = 5;
			this.hp = 80;
			this.meleeDamage = 3;
			this.rangedDamage = 3;
			this.attackRange = 50;
			this.detectRange = 90;
			break;
		}
		case 4: {
			this.speed = 5;
			this.approachChance = 12;
			this.attackChance = 60;
			this.hp = 100;
			this.meleeDamage = 4;
			this.rangedDamage = 2;
			this.attackRange = 70;
			this.detectRange = 80;
			break;
		}
		case 5: {
			this.speed = 5;
			this.approachChance = 5;
			this.attackChance = 50;
			this.hp = 120;
			this.meleeDamage = 3;
			this.rangedDamage = 4;
			this.attackRange = 50;
			this.detectRange = 110;
			break;
		}
		}
		this.maxHp = this.hp;
	}
	
	/**
	 * Integer division, so maxHp 40 with scale 3 gives 13; hp is refilled to the new maximum and a
	 * scale of 0 throws ArithmeticException.
	 */
	public final void scaleHp(int scale) {
		this.maxHp /= scale;
		this.hp = this.maxHp;
	}
	
	/**
	 * Returns true when the player takes the hit: damageTaken is set and the player is put into
	 * state 7, and players already in state 7, 8 or 10 cannot be hit.
	 */
	private boolean tryHit(int damage) {
		int index = this.sprite.sprites[state].frameIndex;
		if(this.state == 2 && Math.abs(GameScreen.player.posX - this.posX) <= attackRange && this.lane == GameScreen.player.row) {
			if (GameScreen.player.state == 7 || GameScreen.player.state == 8 || GameScreen.player.state == 10) {
				return false;
			}
			// Melee timing per type: type 1 hits only on frames 1 and 3, types 2 to 4 only on the
			// last frame, type 5 only on frames 2 and 6, and any other type on every frame.
			if (this.bossType == 1 && index != 1 && index != 3) {
				return false;
			}
			if ((this.bossType != 2 && this.bossType != 3 && this.bossType != 4) || index == sprite.sprites[state].frames.length - 1) {
				if (this.bossType == 5 && index != 2 && index != 6) {
					return false;
				}
				GameScreen.player.damageTaken = damage;
				GameScreen.player.setState(7);
				// If the player's setState(7) moved it into state 8, it is knocked away from the
				// side the boss faces.
				if (GameScreen.player.state == 8) {
					GameScreen.player.knockbackRight = !this.facingRight;
				}
				return true;
			}
			return false;
		}
		if(this.state == 3 && this.lane == GameScreen.player.row && GameScreen.player.state != 7 && GameScreen.player.state != 8 && GameScreen.player.state != 10) {
			// Types 1 and 3 hit where region 0 of the current frame sits, mirrored by facing. For
			// example, posX 100, region posX 30 and width 20, facing right, gives x 130, so a
			// player at 111 to 149 is hit.
			if (bossType == 1 || this.bossType == 3) {
				int x;
				
				if(facingRight) {
					x = posX + sprite.sprites[state].currentFrame.regions[0].posX;
				}else {
					x = posX - sprite.sprites[state].currentFrame.regions[0].posX;
				}
				
				 int foot = sprite.sprites[state].currentFrame.regions[0].regionWidth;
				 if(Math.abs(x - GameScreen.player.posX) < foot) {
					 GameScreen.player.damageTaken = damage;
					 GameScreen.player.setState(7);
					 
					 if(GameScreen.player.state == 8) {
						 GameScreen.player.knockbackRight = !facingRight;
					 }
					 
					 return true;
				 }
			}
			
			// Type 2 hits only on frame 2, while type 4 hits on any frame; both reach anything
			// within detectRange plus 10 in the same lane.
			if((this.bossType == 2 && index == 2) || this.bossType == 4) {
				if(Math.abs(this.posX - GameScreen.player.posX) < detectRange + 10) {
					GameScreen.player.damageTaken = damage;
					GameScreen.player.setState(7);
					
					if(GameScreen.player.state == 8) {
						GameScreen.player.knockbackRight = !facingRight;
					}
					
					return true;
				}
			}
			
			// Type 5 hits only in its second stage, using region 0 of animation 6 instead of the
			// current state's animation.
			if(this.bossType == 5 && stage == 1) {
				int x;
				
				if(facingRight) {
					x = posX + sprite.sprites[6].currentFrame.regions[0].posX;
				}else {
					x = posX - sprite.sprites[6].currentFrame.regions[0].posX;
				}
				
				 int foot = sprite.sprites[6].currentFrame.regions[0].regionWidth;
				 if(Math.abs(x - GameScreen.player.posX) < foot) {
					 GameScreen.player.damageTaken = damage;
					 GameScreen.player.setState(7);
					 
					 if(GameScreen.player.state == 8) {
						 GameScreen.player.knockbackRight = !facingRight;
					 }
					 
					 return true;
				 }
			}
		}
		
		return false;
	}
	
	public final void setState(int state) {
		switch (state) {
		case 0: {
			// Entering idle always restarts the 10-tick idle timer, which blocks the move to
			// approach until it runs out.
			this.idleTimer = 10;
			this.state = 0;
			break;
		}
		case 1: {
			// Approach is refused during the idle timer and while flip is true, so the boss rests
			// in idle for those ticks.
			if (this.idleTimer <= 0 && !this.flip) {
				this.state = 1;
				break;
			}
			break;
		}
		case 2: {
			// Melee starts only from idle or approach, so it cannot interrupt an attack, recoil or
			// knockdown.
			if (this.state != 0 && this.state != 1) {
				break;
			}
			this.attackDone = false;
			this.soundManager.startPlayer(3);
			this.state = 2;
			break;
		}
		// The allowed source states differ by type: types 1 and 3 start only while approaching,
		// and types 2, 4 and 5 start from idle as well.
		case 3: {
			if (this.bossType == 1 && this.state == 1) {
				this.state = 3;
				this.attackDone = false;
			}
			if (this.bossType == 2 && (this.state == 1 || this.state == 0)) {
				this.state = 3;
			}
			if (this.bossType == 3 && this.state == 1) {
				this.state = 3;
			}
			if (this.bossType == 4 && (this.state == 1 || this.state == 0)) {
				this.state = 3;
				this.hitCount = 0;
			}
			if (this.bossType == 5 && (this.state == 1 || this.state == 0)) {
				this.stage = 0;
				this.state = 3;
				// The parameter shadows the field here, so index 3 is reset along with stage-two
				// animation 6.
				sprite.sprites[state].reset();
				sprite.sprites[6].reset();
				break;
			}
			break;
		}
		case 4: {
			this.soundManager.startPlayer(4);
			this.state = 4;
			// attackFrame counts hits landed within 25 ticks of the previous one, because update
			// clears it once frameTick reaches 25 and each hit resets frameTick. A fourth hit in
			// that chain forces a knockdown.
			++this.attackFrame;
			this.frameTick = 0;
			this.hp -= this.damage;
			// When damage empties hp, the boss enters state 5 and hp is clamped to 0; update's
			// state 5 branch then plays the death animation.
			if (this.hp <= 0) {
				this.setState(5);
				this.hp = 0;
			}
			if (this.attackFrame == 4) {
				this.attackFrame = 0;
				this.setState(5);
			}
			if (this.attackFrame > 5) {
				this.attackFrame = 0;
				if (this.state != 0 && this.state != 1) {
					break;
				}
				this.setState(3);
				break;
			}
			break;
		}
		case 5: {
			this.state = 5;
			sprite.sprites[state].reset();
			break;
		}
		case 8: {}
		}
	}
	
	public final void update() {
		if (this.dead) {
			return;
		}
		if (this.idleTimer > 0) {
			// Counts down the idle lock that setState(0) starts.
			--this.idleTimer;
		}
		if (this.frameTick < 25) {
			++this.frameTick;
		} else {
			this.attackFrame = 0;
			this.frameTick = 0;
		}
		// Lanes are 10-pixel bands below groundY; for example, posY groundY+25 gives lane 2, which
		// must equal the player's row for any attack or hit.
		this.lane = (this.posY - GameScreen.groundY) / 10;
		++this.tickCount;
		// The rest cycle keeps flip true for 40 ticks and false for 120; while it is true the boss
		// stays idle.
		if (this.flipTimer > 0) {
			--this.flipTimer;
		} else {
			this.flip = !this.flip;
			if (this.flip) {
				this.flipTimer = 40;
			} else {
				this.flipTimer = 120;
			}
		}
		int s = -1;
		// Per tick, the special attack fires with chance 1 in attackChance inside detectRange.
		// Otherwise melee fires with chance 1 in approachChance inside attackRange; type 1 gives
		// 1/100 and 1/15. Both skip a player in state 8.
		if (this.lane == GameScreen.player.row && Math.abs(this.posX - GameScreen.player.posX) < this.detectRange && GameScreen.random.nextInt(this.attackChance) == 0 && GameScreen.player.state != 8) {
			s = 3;
		}
		if (s != -1) {
			this.setState(s);
		} else if (this.lane == GameScreen.player.row && Math.abs(this.posX - GameScreen.player.posX) <= this.attackRange && GameScreen.random.nextInt(this.approachChance) == 0 && GameScreen.player.state != 8) {
			this.setState(2);
		}
		if (state == 0) {
			if (Math.abs(posX - GameScreen.player.posX) > attackRange || lane != GameScreen.player.row) {
				this.setState(1);
			}
			// setState(1) may have switched state just above, so this advances whichever animation
			// is now current.
			sprite.sprites[state].advance();
		}else if(state == 1) {
			this.attackDone = false;
			if(this.flip) {
				// The branch keeps running after this call, so the boss still moves once on this
				// tick.
				this.setState(0);
			}
			
			if(this.posX < GameScreen.player.posX) {
				this.velocityX = this.speed;
				this.facingRight = true;
			}else {
				this.velocityX = -this.speed;
				this.facingRight = false;
			}
			
			if(this.posY < GameScreen.player.posY) {
				// Vertical speed is half the horizontal speed in integer terms, so speed 5 moves 2
				// pixels per tick.
				this.velocityY = this.speed / 2;
			}else {
				this.velocityY = -this.speed / 2;
			}
			
			// Horizontal steps stop inside attackRange and vertical steps stop once the lanes
			// match, so the boss closes in without overlapping the player.
			if(Math.abs(this.posX - GameScreen.player.posX) > attackRange) {
				this.posX += this.velocityX;
			}
			
			if(this.lane != GameScreen.player.row) {
				this.posY += this.velocityY;
			}
			
			if(Math.abs(this.posX - GameScreen.player.posX) < attackRange && lane == GameScreen.player.row) {
				this.setState(0);
			}
			
			sprite.sprites[state].advance();
		} else if (this.state == 2) {
			// When advance() returns true the boss goes back to idle, and the hit check still runs
			// on every tick of the swing.
			if (sprite.sprites[state].advance()) {
				this.setState(0);
			}
			this.tryHit(this.meleeDamage);
		} else if (this.state == 4) {
			if (sprite.sprites[state].advance()) {
				this.setState(0);
			}
			// Recoil pushes the boss one pixel per tick away from the side it faces.
			if (this.facingRight) {
				--this.posX;
			} else {
				++this.posX;
			}
		} else if (this.state == 5) {
			// Refreshes dashDistance from the current knockdown frame before it is used below.
			this.loadFrameData();
			if (this.hp <= 0) {
				if (sprite.sprites[state].frameIndex < sprite.sprites[state].frames.length - 1) {
					sprite.sprites[state].advance();
				} else {
					this.dead = true;
					// Score depends on the level: on levels divisible by 3 a type 3 boss gives
					// 100+300=400, on other levels 20+60=80.
					if (GameScreen.level % 3 == 0) {
						GameScreen.score += 100 + this.bossType * 100;
					} else {
						GameScreen.score += 20 + this.bossType * 20;
					}
				}
			} else if (sprite.sprites[state].advance()) {
				// After a knockdown the boss is shifted back by the frame's region offset,
				// whatever its sign, and then stands idle.
				if (this.facingRight) {
					this.posX -= Math.abs(this.dashDistance);
				} else {
					this.posX += Math.abs(this.dashDistance);
				}
				this.setState(0);
			}
			
		} else if (this.state == 3) {
			if (this.bossType == 1) {
				if (sprite.sprites[state].advance()) {
					this.setState(0);
					// When the attack finishes, type 1 lands 150 pixels ahead in its facing
					// direction and type 3 lands 110 ahead.
					if (this.bossType == 1) {
						if (this.facingRight) {
							this.posX += 150;
						} else {
							this.posX -= 150;
						}
					}
				}
			} else if (this.bossType == 2) {
				if (sprite.sprites[state].advance()) {
					this.setState(0);
				}
			} else if (this.bossType == 3) {
				if (sprite.sprites[state].advance()) {
					this.setState(0);
					if (this.facingRight) {
						this.posX += 110;
					} else {
						this.posX -= 110;
					}
				}
			} else if (this.bossType == 4) {
				if (sprite.sprites[state].advance()) {
					++this.hitCount;
					// Type 4 repeats its animation; hitCount starts at 0 on entry, so the boss
					// returns to idle after the third full cycle.
					if (this.hitCount > 2) {
						this.setState(0);
					}
				}
			} else if (this.bossType == 5) {
				// Type 5 first plays animation 3, then in stage 1 plays animation 6 with animation
				// 0 advancing alongside it, until 6 completes.
				if (this.stage == 0 && sprite.sprites[3].advance()) {
					this.stage = 1;
				}
				if (this.stage == 1) {
					if (sprite.sprites[6].advance()) {
						this.stage = 0;
						this.setState(0);
					}
					sprite.sprites[0].advance();
				}
			}
			this.tryHit(this.rangedDamage);
		}
		// Facing is locked during the special attack and the knockdown, so dashes and knock-back
		// offsets keep the direction they started with.
		if (state != 3 && state != 5) {
			if (this.posX > GameScreen.player.posX) {
				this.facingRight = false;
			} else {
				this.facingRight = true;
			}
		}
		// Clamps vertical position to the play band between groundY and screenHeight.
		if (this.posY > GameScreen.screenHeight) {
			this.posY = GameScreen.screenHeight;
		}
		if (this.posY < GameScreen.groundY) {
			this.posY = GameScreen.groundY;
		}
	}
	
	/**
	 * Region 0 of the current frame gives the knock-back offset and the vertical placement;
	 * heightOffset is how far above posY the frame is drawn.
	 */
	private void loadFrameData() {
		this.dashDistance = sprite.sprites[state].currentFrame.regions[0].posX;
		this.anchorY = sprite.sprites[state].currentFrame.regions[0].posY;
		this.frameHeight = sprite.sprites[state].currentFrame.regions[0].regionHeight;
		this.heightOffset = this.frameHeight + this.anchorY;
	}
	
	public final void render(Graphics g) {
		if (this.dead) {
			return;
		}

		if (this.state != 5) {
			// Anchor 17 is Graphics.HCENTER|TOP, so the shadow is centred on posX just above the
			// boss's feet.
			g.drawImage(ImageCache.shadowImage, this.posX - GameScreen.cameraX, this.posY - 5, 17);
		}
		this.loadFrameData();
		
		int y = this.posY;
		// Centres on posX using the width of frame 0; when facing left the origin moves a full
		// width right, which suits a mirrored draw.
		int x = this.posX - GameScreen.cameraX - sprite.sprites[state].frames[0].regions[0].regionWidth / 2;
		if (!this.facingRight) {
			x += sprite.sprites[state].frames[0].regions[0].regionWidth;
		}

		// Type 2 is drawn with its top at posY, and every other type is lifted by the frame's
		// heightOffset.
		if (this.bossType != 2) {
			y = this.posY - this.heightOffset;
		}

		if (this.bossType == 1 && this.state == 3) {
			// A type 1 special attack is drawn 20 pixels higher on every frame except the last.
			if (sprite.sprites[state].frameIndex != sprite.sprites[state].frames.length - 1) {
				y -= 20;
			}
		}

		sprite.sprites[state].setFacing(this.facingRight);

		// Reduces to bossType 5 in state 3, where stage 0 draws animation 3 and stage 1 layers
		// animation 6 under animation 0.
		if (bossType == 5 && (bossType != 5 || state == 3)) {
			if (bossType == 5 && state == 3) {
				if (stage == 0) {
					sprite.sprites[state].setFacing(facingRight);
					sprite.sprites[state].paint(x, y, g);
				} else {
					sprite.sprites[6].setFacing(facingRight);
					sprite.sprites[6].paint(x, y, g);
					sprite.sprites[0].setFacing(facingRight);
					sprite.sprites[0].paint(x, y, g);
				}
			}
		} else {
			sprite.sprites[state].paint(x, y, g);
		}

		if (this.state == 4) {
			if (this.bossType == 1) {
				// Anchor 20 is Graphics.TOP|LEFT; one of two hit images is chosen at random each
				// frame and moved left when facing left.
				g.drawImage(ImageCache.hitImages[GameScreen.random.nextInt(2)], !this.facingRight ? x - 30 : x, y, 20);
			} else if (this.bossType == 2) {
				g.drawImage(ImageCache.hitImages[GameScreen.random.nextInt(2)], !this.facingRight ? x - 40 : x, this.posY - 70, 20);
			} else if (this.bossType == 3) {
				g.drawImage(ImageCache.hitImages[GameScreen.random.nextInt(2)], !this.facingRight ? x - 40 : x, this.posY - 70, 20);
			} else if (this.bossType == 4) {
				g.drawImage(ImageCache.hitImages[GameScreen.random.nextInt(2)], !this.facingRight ? x - 40 : x, this.posY - 70, 20);
			} else if (this.bossType == 5) {
				g.drawImage(ImageCache.hitImages[GameScreen.random.nextInt(2)], !this.facingRight ? x - 40 : x, this.posY - 70, 20);
			}
		}
	}
}
