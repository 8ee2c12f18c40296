/*
 * Runs one player character as a per-tick state machine: the int state picks both the behaviour in
 * update() and the sprite in sprites0, except in state 10, the special skill, where animIndex
 * picks the sprite. update() reads KeyState and a five-slot history filled by recordKey(). It
 * moves the character, picks up FallingItem pool entries in its row, and damages entries of
 * GameScreen's shared enemy and boss arrays. render() then draws the sprite and the HUD bars.
 * setState() holds the transition rules and their side effects: sounds, damage taken, SP cost, and
 * loading or releasing ImageCache tiles.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Player2 extends Entity {
	private int frameCounter = 0;
	public int attackDamage;
	private int knockback;
	private int anchorY;
	private int frameHeight;
	private int animIndex;
	private int sp;
	private int maxSp;
	private int idleTicks;
	private int cycleCount;
	private int cycleLimit;
	private int walkTicks;
	/**
	 * tapCount counts updates since the last recordKey call and is capped at 100. comboCount
	 * counts left or right keys (14 or 15) recorded less than 10 updates after the previous key;
	 * any other key or a slower press resets it to 0. In state 0, a direction press with
	 * comboCount at 2 or more starts the dash instead of walking.
	 */
	private int tapCount;
	private int comboCount;
	/**
	 * hitCount counts hurts, and stateTicks counts updates since the last one. update() zeroes
	 * hitCount once stateTicks reaches 15, so only a sixth hit inside that window turns the hurt
	 * into state 8.
	 */
	private int hitCount;
	private int stateTicks;
	/**
	 * comboStep is the position in the four-hit combo, and comboTimer counts updates since the
	 * last accepted attack press; after 20 updates without one, update() sets comboStep back to 0.
	 */
	private int comboTimer;
	private int comboStep;
	private int jumpTimer;
	private int dy;
	private int frameWidth = 36;
	public int money;
	public int baseSkillDamage;
	public int baseDamage;
	public int row;
	public boolean isDead;
	/**
	 * Horizontal clamp for posX, shared by all instances; update() recomputes both bounds every
	 * tick, so the values set in start() only last until the first update.
	 */
	private static int maxX = 0;
	private static int minX = 0;
	/**
	 * Ring of the last five keys passed to recordKey. keyBufferIndex points at the newest entry,
	 * and update() zeroes the whole ring once keyInputTimeout runs out.
	 */
	private int[] keyBuffer = new int[5];
	private int keyBufferIndex;
	private int keyInputTimeout;
	private int dx;
	public int maxHealth;
	private int heightOffset = 43;
	private int speedWalk = 3;
	private static SpriteLoader sprites = null;

	public boolean runRight;

	private boolean jumpDown;
	private int attackRange;

	private Core.SoundManager soundManager = Core.SoundManager.instance;

	public int damageTaken;
	public SpriteLoader sprites0;
	/**
	 * Health shown in the right-hand HUD bar, taken from the last target hit, or from the boss in
	 * boss mode. targetMaxHp is kept at least 1 because render divides by it.
	 */
	private int targetHp;
	private int targetMaxHp;
	public int state;
	public int health;
	public int skillDamage;
	public boolean knockbackRight;

	public Player2() {
		this.state = 0;
		if (this.sprites0 == null) {
			this.sprites0 = new SpriteLoader();
		}

		// The sprite file is parsed only on the first construction into the static loader; every
		// instance then fills its own sprites0 array with copy() of each shared sprite.
		if (sprites == null) {
			sprites = new SpriteLoader();
			sprites.load("/Sprite1.sprite");
		}

		this.sprites0.sprites = new Sprite[sprites.sprites.length];

		for (int i = 0; i < sprites.sprites.length; ++i) {
			this.sprites0.sprites[i] = sprites.sprites[i].copy();
		}

		this.money = 0;
	}

	/**
	 * Returns to idle at x = 100 and restores both damage values from their base values; health
	 * and SP are left as they are.
	 */
	public final void resetState() {
		this.state = 0;
		this.attackDamage = this.baseDamage;
		this.skillDamage = this.baseSkillDamage;
		this.posX = 100;
	}

	/**
	 * Full restore after death: SP and health go back to their maximums, and maxHealth is first
	 * raised to HighScores.maxHealth if that is larger. x becomes 200 when GameScreen.state is 2,
	 * otherwise the screen centre.
	 */
	public final void respawn() {
		this.sp = this.maxSp;
		this.setState(0);
		this.isDead = false;
		if (this.maxHealth < HighScores.maxHealth) {
			this.maxHealth = HighScores.maxHealth;
		}

		this.health = this.maxHealth;
		this.attackDamage = this.baseDamage;
		this.skillDamage = this.baseSkillDamage;
		if (GameScreen.state == 2) {
			this.posX = 200;
			return;
		}

		this.posX = Core.GameCore.screenWidth / 2;
	}

	/**
	 * Sets the fixed stage stats: health 50 unless HighScores.maxHealth is larger, damage 1, SP
	 * 100 and reach 50. skillDamage starts at 5 but baseSkillDamage is 3, so a later resetState or
	 * respawn lowers it to 3.
	 */
	public final void start(final int stage) {
		if (this.targetMaxHp <= 0) {
			this.targetMaxHp = 1;
		}

		this.setState(0);
		this.posY = GameScreen.groundY;
		this.posX = 100;
		this.maxHealth = 50;
		this.baseDamage = 1;
		this.skillDamage = 5;
		this.baseSkillDamage = 3;
		this.attackDamage = this.baseDamage;
		this.maxSp = 100;
		this.sp = 100;
		this.attackRange = 50;
		this.frameWidth = 38;
		this.heightOffset = 58;
		if (this.maxHealth < HighScores.maxHealth) {
			this.maxHealth = HighScores.maxHealth;
		}

		this.health = this.maxHealth;
		minX = 0;
		maxX = GameScreen.mapWidth;
	}

	/**
	 * Called once per target hit, so striking three targets in one tick gives 6 SP; the result is
	 * capped, so 99 becomes 100, not 101.
	 */
	private void regenSp() {
		this.sp += 2;
		if (this.sp > this.maxSp) {
			this.sp = this.maxSp;
		}

	}

	/**
	 * Damages every live target in front of the player. A target qualifies when it is in the same
	 * row or within 15 px vertically, on the side runRight faces, and at most attackRange away
	 * horizontally. In state 9 the reach is 20 px more, so 70 with the default 50. Each hit stores
	 * the target's health for the HUD and regenerates SP.
	 */
	private void attackNearby() {
		int index;
		for (index = 0; index < GameScreen.enemyCount; ++index) {
			if (GameScreen.enemies[index].state != 3
					&& GameScreen.enemies[index].state != 4
					&& (this.row == GameScreen.enemies[index].row
							|| Math.abs(this.posY - GameScreen.enemies[index].posY) < 15)
					&& (this.runRight && this.posX < GameScreen.enemies[index].posX
							|| !this.runRight
							&& this.posX > GameScreen.enemies[index].posX)
					&& Math.abs(this.posX - GameScreen.enemies[index].posX) <= (this.state != 9 ? this.attackRange
								: this.attackRange + 20)) {
				GameScreen.enemies[index].damage = this.attackDamage;
				GameScreen.enemies[index].hit();
				this.targetHp = GameScreen.enemies[index].health;
				this.targetMaxHp = GameScreen.enemies[index].strength;
				this.regenSp();
			}
		}

		// Boss units are read from slots 1 to 5 only. They take damage through setState(4) rather
		// than hit(), and units already in state 3, 4, 5 or 8 are passed over.
		for (index = 1; index <= 5; ++index) {
			if (!GameScreen.bossUnits[index].dead
					&& (this.row == GameScreen.bossUnits[index].lane || Math
							.abs(this.posY - GameScreen.bossUnits[index].posY) < 15)
					&& (this.runRight
							&& this.posX < GameScreen.bossUnits[index].posX || !this.runRight
							&& this.posX > GameScreen.bossUnits[index].posX)
					&& Math.abs(this.posX - GameScreen.bossUnits[index].posX) <= (this.state != 9 ? this.attackRange
									: this.attackRange + 20)
					&& GameScreen.bossUnits[index].state != 4
					&& GameScreen.bossUnits[index].state != 3
					&& GameScreen.bossUnits[index].state != 8
					&& GameScreen.bossUnits[index].state != 5) {
				GameScreen.bossUnits[index].damage = this.attackDamage;
				GameScreen.bossUnits[index].setState(4);
				this.targetHp = GameScreen.bossUnits[index].hp;
				this.targetMaxHp = GameScreen.bossUnits[index].maxHp;
				this.regenSp();
			}
		}

	}

	/**
	 * Requests for states 1, 3 and 9, and for unlisted values, change nothing. Requests for 2 and
	 * 10 are accepted only from idle (0) or walking (1).
	 */
	public final void setState(final int newState) {
		switch (newState) {
		case 0:
			// Leaving the special skill through here releases the tiles that state 10 loaded.
			if (this.state == 10) {
				ImageCache.releaseTiles();
			}

			this.state = newState;
			return;
		case 1:
		case 3:
		case 9:
		default:
			break;
		case 4:
		case 5:
		case 6:
			this.state = newState;
			return;
		case 2:
			if (this.state == 0 || this.state == 1) {
				soundManager.startPlayer(3);
				this.state = newState;
				// Successive accepted presses play state 2, then 3, then 13, then 9. The fourth
				// press also restarts the count, so a fifth press begins again at state 2.
				++this.comboStep;
				if (this.comboStep == 2) {
					this.state = 3;
				} else if (this.comboStep == 3) {
					this.state = 13;
				} else if (this.comboStep == 4) {
					this.state = 9;
					this.comboStep = 0;
				}

				this.comboTimer = 0;
				return;
			}
			break;
		case 7:
			soundManager.startPlayer(4);
			if (this.state == 10) {
				ImageCache.releaseTiles();
			}
			this.state = newState;

			// A hit subtracts damageTaken from health, clamped at 0, and restarts stateTicks. The
			// sixth hit within 15 ticks switches to state 8 instead, and whichever sprite was
			// chosen restarts from its first frame.
			++this.hitCount;
			this.stateTicks = 0;
			this.health -= this.damageTaken;
			if (this.health < 0) {
				this.health = 0;
			}

			if (this.hitCount > 5) {
				this.state = 8;
			}

			this.sprites0.sprites[this.state].reset();
			break;
		case 8:
			this.state = 8;
			this.sprites0.sprites[8].reset();
			break;
		case 10:
			// The skill costs exactly 100 SP, so with 140 SP it leaves 40. It starts jumpTimer at
			// 50 with the rising sprite 6.
			if ((this.state == 0 || this.state == 1) && this.sp >= 100) {
				ImageCache.loadTiles();
				this.sp -= 100;
				this.state = newState;
				this.jumpTimer = 50;
				this.animIndex = 6;
				this.jumpDown = false;
				return;
			}
		}

	}

	public final void recordKey(final int key) {
		this.keyInputTimeout = 10;
		if (this.tapCount < 10 && (key == 14 || key == 15)) {
			++this.comboCount;
			this.tapCount = 0;
		} else {
			this.comboCount = 0;
			this.tapCount = 0;
		}

		// The index moves before the write, so after the fifth key it wraps from 4 to 0, and it
		// always points at the newest key.
		++this.keyBufferIndex;
		if (this.keyBufferIndex >= 5) {
			this.keyBufferIndex = 0;
		}

		this.keyBuffer[this.keyBufferIndex] = key;
	}

	/**
	 * One game tick. It sets bounds, expires the key history, collects items and handles death.
	 * Then it advances timers, checks the skill sequence and attack keys, and runs the branch for
	 * the current state. It ends by clamping the position and releasing keys 18, 3 and 1. A dead
	 * character skips everything after the death check.
	 */
	public final void update() {
		if (GameScreen.state == 3) {
			// In GameScreen.state 3 the character stays in a 240 px window centred on screen. On
			// screens narrower than 220 the right bound is the screen width instead: at width 176,
			// minX is -32 and maxX is 176.
			minX = Core.GameCore.screenWidth / 2 - 120;
			if (Core.GameCore.screenWidth >= 220) {
				maxX = Core.GameCore.screenWidth / 2 + 120;
			} else {
				maxX = Core.GameCore.screenWidth;
			}
		} else {
			minX = 0;
			maxX = 2000;
		}

		if (this.keyInputTimeout > 0) {
			--this.keyInputTimeout;
		}

		int index;
		// Each recordKey resets the timeout to 10, so the history survives only while keys keep
		// arriving less than ten updates apart.
		if (this.keyInputTimeout <= 0) {
			for (index = 0; index < 5; ++index) {
				this.keyBuffer[index] = 0;
			}

			this.keyBufferIndex = 0;
		}

		// Collect items lying in this row
		for (index = 0; index < FallingItem.poolSize; ++index) {
			if (FallingItem.pool[index].active
					&& FallingItem.pool[index].depth == this.row
					&& Math.abs(this.posX
							- FallingItem.pool[index].posX) < 20) {
				// Sprite indexes 0 and 1 give 100 to 299 money, index 2 heals 10 up to maxHealth,
				// and any higher index adds 50 to 99 score.
				if (FallingItem.pool[index].spriteIndex < 2) {
					final int value = GameScreen.random.nextInt(200) + 100;
					this.money += value;
					GameFlags.pickedUpMoney += value;
				} else if (FallingItem.pool[index].spriteIndex == 2) {
					this.health += 10;
					if (this.health > this.maxHealth) {
						this.health = this.maxHealth;
					}
				} else {
					GameScreen.score += GameScreen.random.nextInt(50) + 50;
				}

				FallingItem.pool[index].active = false;
				this.soundManager.startPlayer(2);
			}
		}

		// Done at the start of each tick; attack code later in the same tick can still overwrite
		// these values.
		if (GameScreen.bossMode) {
			this.targetHp = GameScreen.bossUnit.hp;
			this.targetMaxHp = GameScreen.bossUnit.maxHp;
		}

		// Both guards keep the divisors used by render's SP and target bars above zero.
		if (this.maxSp <= 0) {
			this.maxSp = 100;
		}

		if (this.targetMaxHp <= 0) {
			this.targetMaxHp = 1;
		}

		// Zero health forces state 8, but isDead is set only when that animation ends. Until then
		// the character keeps updating while it falls.
		if (this.health <= 0 && this.state != 8) {
			this.setState(8);
		}

		if (this.isDead) {
			return;
		}

		if (this.stateTicks < 15) {
			++this.stateTicks;
		} else {
			this.hitCount = 0;
		}

		if (this.comboTimer < 20) {
			++this.comboTimer;
		} else {
			this.comboStep = 0;
		}

		// Rows are 10 px bands below groundY, so posY = groundY + 25 gives row 2. Rows are used to
		// match items and attack targets.
		this.row = (this.posY - GameScreen.groundY)
				/ 10;

		// Skill input, checked from the newest key back: 18, 15, 13, 14
		int step = 4;
		// The walk starts at the newest slot and goes backwards, wrapping from 0 to 4. With the
		// newest key in slot 1, it checks slots 1, 0, 4 and 3, so the keys must have been recorded
		// as 14, 13, 15, 18.
		int bufferPos = this.keyBufferIndex;
		boolean comboMatched = true;

		while (step > 0) {
			switch (step) {
			default:
				break;
			case 1:
				if (this.keyBuffer[bufferPos] != 14) {
					comboMatched = false;
				}
				break;
			case 2:
				if (this.keyBuffer[bufferPos] != 13) {
					comboMatched = false;
				}
				break;
			case 3:
				if (this.keyBuffer[bufferPos] != 15) {
					comboMatched = false;
				}
				break;
			case 4:
				if (this.keyBuffer[bufferPos] != 18) {
					comboMatched = false;
				}
			}

			--step;
			--bufferPos;
			if (bufferPos < 0) {
				bufferPos = 4;
			}
		}

		// A match clears all held keys and requests the skill, which setState still refuses
		// without 100 SP or outside states 0 and 1.
		if (comboMatched) {
			this.setState(10);
			Core.KeyState.clearAll();
		}

		// Key 18 requests the next combo hit and key 1 the skill directly; both keys are released
		// at the end of the tick.
		if (Core.KeyState.isPressed((short) 18)) {
			this.setState(2);
		}

		if (Core.KeyState.isPressed((short) 1)) {
			this.setState(10);
		}

		++this.idleTicks;
		if (this.idleTicks > 0) {
			++this.cycleCount;
			this.idleTicks = 0;
		}

		if (this.tapCount < 100) {
			++this.tapCount;
		}

		// From idle, a direction press starts walking, unless two or more quick left or right taps
		// have been recorded, which starts the dash.
		if (this.state == 0) {
			if (Core.KeyState.isPressed((short) 14)
					|| Core.KeyState.isPressed((short) 15)
					|| Core.KeyState.isPressed((short) 12)
					|| Core.KeyState.isPressed((short) 13)) {
				if (this.comboCount < 2) {
					this.state = 1;
				} else {
					this.setState(4);
				}
			}

			if (this.cycleCount >= this.cycleLimit) {
				this.cycleCount = 0;
			}

			++this.walkTicks;
			this.sprites0.sprites[0].advance();
		} else if (this.state == 1) {
			// Walking moves 3 px sideways and 1 px vertically per tick, since 3 / 2 truncates to
			// 1. Right wins when left and right are both held, and down wins over up.
			this.cycleLimit = 2;
			if (this.cycleCount >= this.cycleLimit) {
				this.cycleCount = 0;
			}

			this.dx = 0;
			this.dy = 0;
			if (Core.KeyState.isPressed((short) 14)) {
				this.dx = -this.speedWalk;
				this.runRight = false;
			}

			if (Core.KeyState.isPressed((short) 15)) {
				this.dx = this.speedWalk;
				this.runRight = true;
			}

			if (Core.KeyState.isPressed((short) 12)) {
				this.dy = -this.speedWalk / 2;
			}

			if (Core.KeyState.isPressed((short) 13)) {
				this.dy = this.speedWalk / 2;
			}

			if (!Core.KeyState.isPressed((short) 12)
					&& !Core.KeyState.isPressed((short) 13)
					&& !Core.KeyState.isPressed((short) 14)
					&& !Core.KeyState.isPressed((short) 15)) {
				this.setState(0);
			}

			this.sprites0.sprites[1].advance();
			this.posX += this.dx;
			this.posY += this.dy;
		} else if (this.state == 2) {
			// Combo hit 1
			if (this.sprites0.sprites[2].advance()) {
				this.setState(0);
			}
			// Hit 1 deals damage on every tick of its animation, while hit 2 deals it once, on the
			// tick its animation finishes.
			this.attackNearby();
		} else if (this.state == 3) {
			// Combo hit 2
			if (this.sprites0.sprites[this.state].advance()) {
				this.attackNearby();
				this.setState(0);
			}

		} else if (this.state == 4) {
			// Dash
			this.sprites0.sprites[this.state].advance();
			this.dx = 0;
			this.dy = 0;
			if (Core.KeyState.isPressed((short) 14)) {
				// The dash moves 5 px sideways (3 * 5 / 3) and 2 px vertically (3 * 2 / 3).
				// Releasing both left and right ends it.
				this.dx = -this.speedWalk * 5 / 3;
				this.runRight = false;
			}

			if (Core.KeyState.isPressed((short) 15)) {
				this.dx = this.speedWalk * 5 / 3;
				this.runRight = true;
			}

			if (Core.KeyState.isPressed((short) 12)) {
				this.dy = -this.speedWalk * 2 / 3;
			}

			if (Core.KeyState.isPressed((short) 13)) {
				this.dy = this.speedWalk * 2 / 3;
			}

			if (!Core.KeyState.isPressed((short) 14)
					&& !Core.KeyState.isPressed((short) 15)) {
				this.setState(0);
			}

			this.posX += this.dx;
			this.posY += this.dy;
			// During the dash, key 18 leads to state 6 and key 3 to state 5, and the key is
			// released immediately.
			if (Core.KeyState.isPressed((short) 18)) {
				this.setState(6);
				Core.KeyState.releaseKey((short) 18);
			} else if (Core.KeyState.isPressed((short) 3)) {
				this.setState(5);
				Core.KeyState.releaseKey((short) 3);
			}
		} else if (this.state == 5) {
			// Dash attack
			this.attackNearby();
			// State 5 keeps the dash's last dx and hits every tick until its animation ends.
			this.posX += this.dx;
			if (this.sprites0.sprites[this.state].advance()) {
				this.setState(0);
			}
		} else if (this.state == 6) {
			// Dash attack
			this.setState(0);
			this.attackNearby();
			this.posX += this.dx;
			if (this.cycleCount >= this.cycleLimit) {
				this.setState(0);
			}
		} else if (this.state == 10) {
			// Special skill
			if (this.jumpTimer > -70) {
				// jumpTimer drops from 50 by one each tick. At 49 to 46, sprite 6 rises 12 px a
				// tick; at 45 to 36, sprite 11 shows; at 35 to -44, sprite 10 deals damage; at -45
				// to -49, sprite 6 falls 12 px a tick. At -50 the skill ends.
				--this.jumpTimer;
			}

			if (this.jumpTimer > 45) {
				this.animIndex = 6;
			} else if (this.jumpTimer > 35) {
				this.animIndex = 11;
			} else if (this.jumpTimer > -45) {
				this.animIndex = 10;
			} else if (this.jumpTimer > -50) {
				this.animIndex = 6;
				this.jumpDown = true;
			} else {
				this.setState(0);
			}

			this.sprites0.sprites[this.animIndex].advance();
			// While sprite 10 shows, every target within 130 px to either side takes skillDamage,
			// in any row. Targets already in the excluded states are passed over, and the player
			// can steer at walking speed.
			if (this.animIndex == 10) {
				Player2 player = this;

				for (int enemyIndex = 0; enemyIndex < GameScreen.enemyCount; ++enemyIndex) {
					if (GameScreen.enemies[enemyIndex].posX > player.posX - 130
							&& GameScreen.enemies[enemyIndex].posX < player.posX + 130
							&& GameScreen.enemies[enemyIndex].state != 3
							&& GameScreen.enemies[enemyIndex].state != 4
							&& !GameScreen.enemies[enemyIndex].dead) {
						GameScreen.enemies[enemyIndex].damage = player.skillDamage;
						GameScreen.enemies[enemyIndex].hit();
						GameScreen.enemies[enemyIndex].sprites.sprites[4].reset();
						// The enemy is forced into state 4 here, which the check above excludes,
						// so it is not hit again while it stays in that state.
						GameScreen.enemies[enemyIndex].state = 4;
						player.targetHp = GameScreen.enemies[enemyIndex].health;
						player.targetMaxHp = GameScreen.enemies[enemyIndex].strength;
					}
				}

				for (int bossIndex = 1; bossIndex <= 5; ++bossIndex) {
					if (!GameScreen.bossUnits[bossIndex].dead
							&& GameScreen.bossUnits[bossIndex].posX > player.posX - 130
							&& GameScreen.bossUnits[bossIndex].posX < player.posX + 130
							&& GameScreen.bossUnits[bossIndex].state != 4
							&& GameScreen.bossUnits[bossIndex].state != 5) {
						GameScreen.bossUnits[bossIndex].setState(4);
						GameScreen.bossUnits[bossIndex].damage = player.skillDamage;
						player.targetHp = GameScreen.bossUnits[bossIndex].hp;
						player.targetMaxHp = GameScreen.bossUnits[bossIndex].maxHp;
					}
				}

				this.dx = 0;
				this.dy = 0;
				if (Core.KeyState.isPressed((short) 14)) {
					this.dx = -this.speedWalk;
					this.runRight = false;
				}

				if (Core.KeyState.isPressed((short) 15)) {
					this.dx = this.speedWalk;
					this.runRight = true;
				}

				if (Core.KeyState.isPressed((short) 12)) {
					this.dy = -this.speedWalk / 2;
				}

				if (Core.KeyState.isPressed((short) 13)) {
					this.dy = this.speedWalk / 2;
				}

				this.posX += this.dx;
				this.posY += this.dy;
			} else if (this.animIndex == 6) {
				if (!this.jumpDown) {
					this.posY -= 12;
				} else {
					this.posY += 12;
				}
			}
		} else if (this.state == 7) {
			// Hurt
			if (this.sprites0.sprites[this.state].advance()) {
				this.setState(0);
			}
		} else if (this.state == 8) {
			// State 8 advances until its last frame. Then zero health marks the character dead;
			// otherwise it returns to idle and is pushed away from its facing by the frame
			// region's x offset.
			this.runRight = this.knockbackRight;
			this.loadFrameData();
			if (!isDead) {
				if (!(this.sprites0.sprites[8].frameIndex < this.sprites0.sprites[8].frames.length - 1)) {
					if (this.health <= 0) {
						this.isDead = true;
					} else {
						this.setState(0);
						if (this.runRight) {
							this.posX -= Math.abs(this.knockback);
						} else {
							this.posX += Math.abs(this.knockback);
						}
					}
				} else {
					this.sprites0.sprites[8].advance();
				}
			}
		} else if (this.state == 9) {
			// Combo hit 4
			if (this.sprites0.sprites[9].advance()) {
				this.setState(0);
			}
			// Hit 4 deals damage only on ticks where the frame index is above 5.
			if (this.sprites0.sprites[this.state].frameIndex > 5) {
				this.attackNearby();
			}
		} else if (this.state == 13) {
			// Combo hit 3
			this.attackNearby();
			if (this.sprites0.sprites[this.state].advance()) {
				this.setState(0);
			}
		}

		if (this.posX < minX) {
			this.posX = minX;
		}

		if (this.posX > maxX) {
			this.posX = maxX;
		}

		// Only the special skill may take posY above groundY; the lower limit is the screen
		// height.
		if (this.posY < GameScreen.groundY && this.state != 10) {
			this.posY = GameScreen.groundY;
		}

		if (this.posY > GameScreen.screenHeight) {
			this.posY = GameScreen.screenHeight;
		}

		// frameCounter wraps after passing 1000 and drives the ten-image cycle of skill tiles in
		// render.
		if (this.frameCounter++ > 1000) {
			this.frameCounter = 0;
		}

		Core.KeyState.releaseKey((short) 18);
		Core.KeyState.releaseKey((short) 3);
		Core.KeyState.releaseKey((short) 1);
	}

	/**
	 * Reads the current frame's first region: its x becomes the knockback distance, and its y plus
	 * height gives how far above posY the sprite is drawn. frameWidth comes from the sprite's
	 * first frame. During the skill, animIndex chooses the sprite.
	 */
	private void loadFrameData() {
		int spriteIndex;
		if (this.state == 10) {
			spriteIndex = this.animIndex;
		} else {
			spriteIndex = this.state;
		}

		this.knockback = this.sprites0.sprites[spriteIndex].currentFrame.regions[0].posX;
		this.anchorY = this.sprites0.sprites[spriteIndex].currentFrame.regions[0].posY;
		this.frameHeight = this.sprites0.sprites[spriteIndex].currentFrame.regions[0].regionHeight;
		this.frameWidth = this.sprites0.sprites[spriteIndex].frames[0].regions[0].regionWidth;
		this.heightOffset = this.frameHeight + this.anchorY;
	}

	/**
	 * Draws the shadow except in state 8, then the sprite, hit sparks and skill tiles. After that
	 * it draws the HUD: the avatar, HP and SP bars on the left, and the target bar on the right.
	 */
	public final void render(final Graphics graphics) {
		if (this.state != 8) {
			graphics.drawImage(ImageCache.shadowImage, this.posX
					- GameScreen.cameraX + (this.runRight ? 5 : -5),
					this.posY - 3, 17);
		}

		this.loadFrameData();
		int drawX = this.posX - GameScreen.cameraX - this.frameWidth / 2;
		// When facing left, the drawing starts one first-frame width further right.
		if (!this.runRight) {
			drawX += this.sprites0.sprites[this.state].frames[0].regions[0].regionWidth;
		}

		int drawY = this.posY - this.heightOffset;
		// Hits 3 and 4 are drawn 20 px further forward in the facing direction.
		if (this.state == 13) {
			if (this.runRight) {
				drawX += 20;
			} else {
				drawX -= 20;
			}
		}

		if (this.state == 9) {
			if (this.runRight) {
				drawX += 20;
			} else {
				drawX -= 20;
			}
		}

		if (this.state != 10) {
			this.sprites0.sprites[this.state].setFacing(this.runRight);
			this.sprites0.sprites[this.state].paint(drawX, drawY, graphics);
		} else {
			this.sprites0.sprites[this.animIndex].setFacing(this.runRight);
			this.sprites0.sprites[this.animIndex].paint(drawX, drawY, graphics);
		}

		if (this.state == 7) {
			graphics.drawImage(
					ImageCache.hitImages[GameScreen.random.nextInt(2)],
					drawX - 20, drawY, 20);
		}

		// The tile index cycles 0 to 9 with frameCounter; any exception from this draw is ignored
		// and rendering continues.
		try {
			if (state == 10 && animIndex == 10) {
				graphics.drawImage(ImageCache.tileImages[frameCounter % 10], this.posX - GameScreen.cameraX,
						drawY + this.heightOffset + 50, 33);
			}
		} catch (final Exception e) {
		}

		int hudX;
		if (GameScreen.startState == 3) {
			hudX = Core.GameCore.screenWidth / 2 - 118;
		} else {
			hudX = 0;
		}

		// Avatar
		graphics.drawImage(ImageCache.ongnoiIcon, hudX, 0, 20);

		// HP Bar
		graphics.drawImage(ImageCache.barImage, hudX, 38, 20);
		// Each bar is up to 100 one-pixel columns, drawn value * 100 / max times, so 30 of 50 HP
		// draws 60 columns.
		for (int i = 0; i < this.health * 100 / this.maxHealth; ++i) {
			graphics.drawImage(ImageCache.hpImage, hudX + 1 + i,
					40, 20);
		}

		// The health text is drawn in red, 0xFF0000.
		final String healthText = this.health + "/" + this.maxHealth;
		Core.GameCore.instance.bigFont.drawString(graphics, healthText, hudX + 50,
				32, 2, 16711680);

		// SP Bar
		graphics.drawImage(ImageCache.barImage, hudX, 47, 20);

		for (int i = 0; i < this.sp * 100 / this.maxSp; ++i) {
			graphics.drawImage(ImageCache.spImage, hudX + i, 49,
					20);
		}

		// The right-hand anchor is 120 px right of centre in startState 3, otherwise the screen
		// edge; the mob icon sits 33 px and the target bar 105 px to its left.
		if (GameScreen.startState == 3) {
			hudX = Core.GameCore.screenWidth / 2 + 120;
		} else {
			hudX = Core.GameCore.screenWidth;
		}

		graphics.drawImage(ImageCache.mobImage, hudX
				- 33, 5, 20);

		// Target HP bar
		graphics.drawImage(ImageCache.barImage, hudX - 105, 40, 20);

		for (int i = 0; i < this.targetHp * 100 / this.targetMaxHp; ++i) {
			graphics.drawImage(ImageCache.hpMobImage, hudX - 104
					+ i, 42, 20);
		}

	}
}
