/*
 * A melee enemy driven each tick by update() through a state field. The states are 0 idle, 1
 * moving, 2 attacking, 3 hit and 4 dying. Each level's sprite set is loaded once into a static
 * template, and every monster deep-copies those sprites so its animation timers are its own. A
 * dead monster is reused: when GameScreen allows spawning, update() takes one unit from a random
 * non-empty entry of GameScreen.waveCounts and reinitializes the monster for that level. Attacks
 * reach the player through GameScreen.player's row, position and state, and damage received comes
 * in through hit().
 */
package unnamed;

import Core.SoundManager;

import javax.microedition.lcdui.Graphics;

public final class Monster extends Entity {

    /**
     * Signs of speedX and speedY are flipped to steer; their magnitudes set the step per tick.
     */
    private int speedX = 1;
    private int speedY = 1;
    public int strength;
    public int health;
    
    /**
     * attackTick and attackFrames are only counted up during the attack state.
     */
    private int attackTick;
    private int attackFrames;
    
    public int state; // 0 idle, 1 moving, 2 attacking, 3 hit, 4 dying
    /**
     * An attack is attempted when nextInt(chance) is 0, so the odds per tick are 1 in chance.
     */
    private int chance;
    private int range;
    
    private int hitDamage;
    /**
     * Counts hits that land within 10 ticks of the previous one, and goes back to 0 after a slower
     * hit.
     */
    private int idleCount;
    private int idleTime;
    /**
     * Ticks left before the moving state rerolls its direction and retreat choice; hit() sets it
     * to 80.
     */
    private int cooldown;
    public int row;
    private int bodyHeight = 64;
    private int level;
    private boolean facingRight;
    private boolean retreating;
    /**
     * Set from outside; hit() subtracts it from health.
     */
    public int damage;
    /**
     * Horizontal shift taken from the first region of the current dying frame by updateReach().
     */
    private int knockback;

    SpriteLoader sprites = new SpriteLoader();

    /**
     * Template sets shared by all monsters of a level, loaded from their resource on first use.
     */
    private static SpriteLoader mob1Set;
    private static SpriteLoader mob2Set;
    private static SpriteLoader mob3Set;
    private static SpriteLoader mob4Set;

    public boolean dead;
    private SoundManager sounds = SoundManager.instance;


    /**
     * Starts dead and off-screen at x -200, so the first update() spawns it from the wave counts.
     */
    public Monster() {
        loadLevel(1);
        posX = -200;
        dead = true;
    }

    /**
     * Resets the monster for a level from 1 to 4. Any other level keeps the current sprites,
     * although position and stats are still reset.
     */
    private void loadLevel(int level) {
        this.dead = false;
        this.speedX = 1;
        if (level == 1) {
             if (mob1Set == null) {
                mob1Set = new SpriteLoader();
                mob1Set.load("/mob01.sprite");//moi load 1 lan
            }
             // Copies each template sprite, so advancing or mirroring this monster's animations
             // leaves the shared template and other monsters untouched.
             this.sprites.sprites = new Sprite[mob1Set.sprites.length];//tao mang sprite moi
             for (int i = 0; i < mob1Set.sprites.length ; i++ ) {
                 this.sprites.sprites[i] = mob1Set.sprites[i].copy();
            }
        } else if (level == 2) {
            if (mob2Set == null) {
                mob2Set = new SpriteLoader();
                mob2Set.load("/mob02.sprite");//moi load 1 lan
            }
             this.sprites.sprites = new Sprite[mob2Set.sprites.length];//tao mang sprite moi
             for (int i = 0; i < mob2Set.sprites.length ; i++ ) {
                 this.sprites.sprites[i] = mob2Set.sprites[i].copy();
            }
        } else if (level == 3) {
            if (mob3Set == null) {
                mob3Set = new SpriteLoader();
                mob3Set.load("/mob03.sprite");//moi load 1 lan
            }
             this.sprites.sprites = new Sprite[mob3Set.sprites.length];//tao mang sprite moi
             for (int i = 0; i < mob3Set.sprites.length ; i++ ) {
                 this.sprites.sprites[i] = mob3Set.sprites[i].copy();
            }
        } else if (level == 4) {
            if (mob4Set == null) {
                mob4Set = new SpriteLoader();
                mob4Set.load("/mob04.sprite");//moi load 1 lan
            }
             this.sprites.sprites = new Sprite[mob4Set.sprites.length];//tao mang sprite moi
             for (int i = 0; i < mob4Set.sprites.length ; i++ ) {
                 this.sprites.sprites[i] = mob4Set.sprites[i].copy();
            }
        }

        
        GameScreen.random.nextInt(2);
        state = 0;
        
       // Xác định vị trí của kẻ thù bên trái hay bên phải ngẫu nhiên
        if (GameScreen.random.nextInt(2) == 0) {
            // Spawns just off the visible area: left in cameraX-149 .. cameraX-50, right in
            // cameraX+screenWidth+50 .. +149.
            this.posX = -GameScreen.random.nextInt(100) + GameScreen.cameraX - 50;
        } else {
            this.posX = GameScreen.cameraX + GameScreen.screenWidth + GameScreen.random.nextInt(100) + 50;
        }
        
        // Xác định hàng ngang
        this.posY = GameScreen.groundY + 30;

        this.level = level;
        this.chance = 6 - level;
        this.range = 50;
        // Health is 3 + 2×level, so level 2 starts with 7. hitDamage equals the level.
        this.strength = 3 + (this.level << 1);
        this.health = this.strength;
        this.hitDamage = this.level;

        switch (level) {
            case 1:
                this.bodyHeight = 62;
                break;

            case 2:
                this.bodyHeight = 70;
                this.range = 65;
                break;

            case 3:
                this.bodyHeight = 68;
                // Level 3 attacks less often (1 in 10) but from 150 away, and finishAttack() hits
                // it anywhere on the row.
                this.chance = 10;
                this.range = 150;
                break;

            case 4:
                this.speedX = 2;
                this.bodyHeight = 68;
                break;
        }
    }

    /**
     * Kiem tra voi player
     */
    private void tryAttack() {
        // Needs the same row, distance within range and a winning random roll, in that order, so
        // the roll is only drawn when the first two checks pass.
        if (GameScreen.player.row != row || Math.abs(this.posX - GameScreen.player.posX) > this.range || GameScreen.random.nextInt(this.chance) != 0) {
            return;
        }
        // No attack starts while the player is in any of these states.
        if (GameScreen.player.state == 7 || GameScreen.player.state == 8
                || GameScreen.player.state == 9 || GameScreen.player.state == 13
                || GameScreen.player.state == 10) {
            return;
        }

        if (level == 3) {
            sounds.startPlayer(5);
        } else {
            sounds.startPlayer(3);
        }

        // Resets the attack sprite so its loop completes a full cycle before finishAttack() runs.
        state = 2;
        sprites.sprites[2].reset();
        cooldown = 0;
        retreating = false;
    }

    private void finishAttack() {
        // Non-level-3 monsters re-check the range when the swing ends, so the player can step out
        // of reach during it.
        if (this.level != 3 && GameScreen.player.row == this.row && Math.abs(this.posX - GameScreen.player.posX) <= this.range) {
            GameScreen.player.damageTaken = this.hitDamage;
            GameScreen.player.setState(7);
        }
        if (this.level == 3 && GameScreen.player.row == this.row) {
            GameScreen.player.damageTaken = this.hitDamage;
            GameScreen.player.setState(7);
        }
        // Sets the knockback direction away from this monster, except when the player's state is 8
        // after the hit.
        if (GameScreen.player.state != 8) {
            if (this.posX < GameScreen.player.posX) {
                GameScreen.player.knockbackRight = false;
            } else {
                GameScreen.player.knockbackRight = true;
            }
        }
    }
    /**
     * Kiem tra va cham
     */
    public final void hit() {
        
        // Faces toward the player who hit it; update() uses facingRight to push the monster the
        // other way while in the hit state.
        this.sounds.startPlayer(4);
        this.retreating = false;
        this.cooldown = 80;
        if (this.posX < GameScreen.player.posX) {
            this.facingRight = true;
        } else {
            this.facingRight = false;
        }
        if(this.idleTime < 10) {
            this.idleCount++;
        } else {
            this.idleCount = 0;
        }
        this.state = 3;
        this.sprites.sprites[3].reset();
        // health may drop to zero or below here; update() moves to dying on its next call.
        this.health -= this.damage;
        this.idleTime = 0;
    }

    public final void update() {
        int i;
        if (dead) {
            if (GameScreen.canSpawn()) {
                boolean waveExists = false;
                // Only spawns while some wave entry is still positive, which guarantees the random
                // search below ends.
                for (i = 0; i < GameScreen.waveCount; i++) {
                    if (GameScreen.waveCounts[i] > 0) {
                        waveExists = true;
                        break;
                    }
                }
                if (waveExists) {
                    do {
                        // pick a random level that still has monsters left to spawn
                        i = GameScreen.random.nextInt(GameScreen.waveCount);
                    } while (GameScreen.waveCounts[i] <= 0);
                    // Each spawn also adds to liveMonsters and spawnedCount and takes one from
                    // that level's wave entry; index i is level i+1.
                    GameScreen.liveMonsters++;
                    GameScreen.spawnedCount++;
                    GameScreen.waveCounts[i]--;
                    loadLevel(i + 1);
                }
            }
            return;
        }

        // Adds one to GameScreen.liveMonsters on every update of a living monster.
        GameScreen.liveMonsters++;
        // idleTime caps at 100 and is reset by hit(), so it measures ticks since the last hit.
        if(this.idleTime < 100) {
            this.idleTime++;
        }

        // tính độ cao
       this.row = (this.posY - GameScreen.groundY) / 10;

        if (this.health <= 0) {
            this.state = 4;
        }

        if(this.state != 4) {
            // Turns toward the player unless the monster is moving away while retreating.
            if((this.retreating == false && this.state == 1) || this.state != 1) {
                if (this.posX < GameScreen.player.posX) {
                    this.facingRight = true;
                } else {
                    this.facingRight = false;
                }
            }
        }

        if (this.state == 1) {
           // kẻ địch bắt đầu di chuyển theo hướng người chơi
            if(this.retreating) {
                // Retreating keeps the last random direction instead of steering toward the
                // player.
                this.posX += this.speedX;
                this.posY += this.speedY;
            } else {
                if (this.posX < GameScreen.player.posX) {
                    this.speedX = Math.abs(this.speedX);
                } else {
                    this.speedX = -Math.abs(this.speedX);
                }
                if (this.posY < GameScreen.player.posY) {
                    this.speedY = Math.abs(this.speedY);
                } else {
                    this.speedY = -Math.abs(this.speedY);
                }
                // tốc độ di chuyển
                if (Math.abs(this.posX - GameScreen.player.posX) > this.range) {
                    this.posX += this.speedX;
                }
                // tốc độ
                if (Math.abs(GameScreen.player.posY - this.posY) > Math.abs(this.speedY)) {
                    this.posY += this.speedY;
                }

                // In range, level with the player and on the same row, it stops and lets the idle
                // state try to attack.
                if (Math.abs(this.posX - GameScreen.player.posX) <= this.range && Math.abs(GameScreen.player.posY - this.posY) <= Math.abs(this.speedY) &&
                        GameScreen.player.row == this.row) {
                    this.state = 0;
                }
            }

            // The decrement runs after the test, so from 80 the reroll happens on the 82nd moving
            // tick. It retreats with chance 2 in 3 and picks new x and y signs at random.
            if(this.cooldown-- < 0) {
               this.cooldown = 80;
               if(GameScreen.random.nextInt(3) == 0) {
                    this.retreating = false;
               } else {
                    this.retreating = true;
               }

                if(GameScreen.random.nextInt(2) == 0) {
                    this.facingRight = true;
                    this.speedX = Math.abs(this.speedX);
                } else {
                    this.facingRight = false;
                    this.speedX = -Math.abs(this.speedX);
                }

                if(GameScreen.random.nextInt(2) == 0) {
                    this.speedY = Math.abs(this.speedY);
                } else {
                    this.speedY = -Math.abs(this.speedY);
                }
            }

           // nếu kẻ địch đi quá xa khỏi màn hình
            if (this.posX < 0 || this.posX > GameScreen.mapWidth || Math.abs(this.posX - GameScreen.player.posX) > 400) {
                this.retreating = false;
                this.cooldown= 100;
            }

            // Advances the walk sprite before tryAttack(), which may switch to state 2 and reset
            // that sprite.
            this.sprites.sprites[this.state].advance();
           //.. kiểm tra khả năng tấn công
            tryAttack();
        }

        // アタック中
        else if (this.state == 2) {
          this.attackTick++;
        if(this.attackTick > 2) {
            this.attackFrames++;
            this.attackTick = 0;
        }

            // Damage is only applied once the attack sprite completes a full loop; the level-3
            // branch does the same with a different call order.
            if (this.level == 3) {
                if (this.sprites.sprites[this.state].advance()) {
                    this.state = 0;
                    finishAttack();
                }
            } else {
                if (this.sprites.sprites[2].advance()) {
                    // kiểm tra tầm tầm và hướng
                   finishAttack();
                   this.state = 0;
                }
            }
        }

        else if (this.state == 3) {
            if (this.sprites.sprites[this.state].advance()) {
                this.state = 0;
            }
            // While hit, it is pushed 5 px per tick away from the side the player was on.
            if(this.facingRight)
            {
                this.posX -= 5;
            } else
            {
                this.posX += 5;
            }
        }

        else if (this.state == 0) {
                // Level 3 only starts chasing on 1 in 3 ticks when out of range, so it often stays
                // back and uses its long range.
                if ((this.level != 3 && Math.abs(this.posX - GameScreen.player.posX) > this.range) || (this.level == 3 && Math.abs(this.posX - GameScreen.player.posX) > this.range && GameScreen.random.nextInt(3) == 0 )) {
                      this.state = 1;
                   }
                    // Advances the sprite of the state just chosen, which may already be the
                    // moving one.
                    this.sprites.sprites[this.state].advance();
                   if (this.row != GameScreen.player.row) {
                       this.state = 1;
                   }

                tryAttack();
            }

        else if(this.state == 4) {
                if(!this.dead) {
                // Takes knockback from the current dying frame before advancing, so it matches the
                // frame just shown.
                updateReach();
                if (this.sprites.sprites[this.state].advance()) {
                    // On the last dying frame: dead, shifted to line up with the final pose, a 1
                    // in 2 chance to drop an item, and a score of level×10+10 (level 2 gives 30).
                    if(this.health<=0) {
                        this.dead = true;
                        if(this.facingRight)
                        {
                            this.posX -= 65;
                        } else
                        {
                            this.posX += 50;

                        }
                        if(GameScreen.random.nextInt(2) == 0) {
                              FallingItem.spawn(this.posX, this.posY);
                        }
                        GameScreen.score += (this.level*10)+10;
                    }
                    else {
                        // If health was raised again while dying, it goes back to idle, shifted by
                        // knockback instead.
                        this.state = 0;

                        if(this.facingRight)
                        {
                            this.posX -= Math.abs(knockback);
                        } else
                        {
                            this.posX += Math.abs(knockback);
                      }
                    }
                 }
              }
        }

        // Keeps y between groundY and the screen height, whatever any state did above.
        if(this.posY < GameScreen.groundY) {
            this.posY = GameScreen.groundY;
        }
        if(this.posY > GameScreen.screenHeight) {
            this.posY = GameScreen.screenHeight;
        }
    }

    private void updateReach() {
        this.knockback = this.sprites.sprites[this.state].currentFrame.regions[0].posX;
    }

    public final void render(Graphics graphics) {
        if (this.dead) {
            return;
        }
        graphics.setColor(0x000000);
        if(this.state != 4) {
            // Anchor 0x11 is HCENTER | TOP, so the shadow is centered on posX just above the feet;
            // it is not drawn while dying.
            graphics.drawImage(ImageCache.shadowImage, this.posX - GameScreen.cameraX, this.posY - 7, 0x11);
        }

        updateReach();

        // Centers the sprite on posX using the first region of the state's first frame. Facing
        // left adds the width back, because mirrored painting subtracts each region's width.
        int xPos = this.posX - GameScreen.cameraX - (this.sprites.sprites[this.state].frames[0].regions[0].regionWidth / 2);

        if (this.facingRight == false) {
            xPos += this.sprites.sprites[this.state].frames[0].regions[0].regionWidth;
        }

        int yPos = this.posY - this.bodyHeight;
        // Only the current frame's mirror is set, so this runs every render to keep it in step
        // with facing.
        this.sprites.sprites[this.state].setFacing(this.facingRight);
        if(!this.dead)
        {
            this.sprites.sprites[this.state].paint(xPos, yPos, graphics);
        }

        if (this.state == 3) {
            if(this.facingRight) {
                // Draws one of two hit images at random each frame, shifted 30 px left when facing
                // left.
                graphics.drawImage(ImageCache.hitImages[GameScreen.random.nextInt(2)], xPos, yPos, 0x14);
            } else {
                graphics.drawImage(ImageCache.hitImages[GameScreen.random.nextInt(2)], xPos-30, yPos, 0x14);
            }
        }
    }
}
