package ap.games.agentshooter.gameobjects;

import ap.common.Util;
import ap.games.agentengine.Constants;
import ap.games.agentengine.SpritePoolCache;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.AgentShooterEngineObject;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.state.StateInformation;
import ap.games.agentshooter.timeline.events.AgentShooterEvent;
import ap.games.engine.EngineObject;
import ap.games.engine.GameOptions;
import ap.games.engine.video.RendererException;

import java.util.ArrayList;

public class SpriteGenerator extends AgentShooterEngineObject {
	
	public static final int ORIENTATION_VERTICAL = 2;
	public static final int ORIENTATION_HORIZONTAL = 1;
	public static final int SNAP_RIGHT = -1;
	public static final int SNAP_LEFT = 1;
	public static final int SNAP_CENTER = 0;
	public static final int SNAP_CUSTOM = 5;
	public static final int PATTERN_RANDOM = 0;
	public static final int PATTERN_WAVE = 1;
	public static final int PATTERN_FULLHOUSE = 2;
	public static final int PATTERN_MIRROR = 3;
	public static final int PATTERN_RIPPLE = 4;
	public static final int PATTERN_EVENS_ODDS = 5;
	public static final int PATTERN_RELEASE_AT_ORGIN = 6;
	public static final float POSITION_RELATIVE = 0.0f;
	public static final float POSITION_ABSOLUTE = 1.0f;
	public static final float SIZE_FILL_PARENT = -99999;
	public static final float SIZE_FILL_SCREEN = -999999;

	public boolean subtractTicksBetweenGenerations = true;
	
	public ArrayList<Integer> spriteBlockExecutionDuringStates = null;
	
	public int patternType = PATTERN_RANDOM;
	public int density = 100;
	public int generationDistance = 100;
	public int snapDirection = SNAP_LEFT;
	public int maxGenerations = 1;
	public int generationMaxAlive = 3;
	public long spriteMaxLifeSpan = Long.MIN_VALUE;
	public long maxGenerationTicks = 5000L;

	private boolean _isConfigured = false;
	private boolean _isDestructed = false;
	private boolean mIsFinished = false;
	private int _generatedSprites = 0;
	private long _ticksSinceLastGeneration = 0;
	public long ticksBetweenGenerations = 100L;
	public long ticksBetweenGenerationsMin = 0;
	private AgentShooterEvent mParentEvent = null;
	public float snapToCustomPosX = 0;
	public float snapToCustomPosY = 0;
	
	// sprite props
	public int orientation = ORIENTATION_HORIZONTAL;
	public int spriteHealth = Integer.MIN_VALUE;
	public int spriteMaxDamage = Integer.MIN_VALUE;
	public int spriteAttackPower = 0;
	public int spriteAttackInterval = 0;
	public int spriteAttackTime = 0;
	public int spriteAttackRate = 0;
	public int spriteFacingDirection = 0;
	public int spriteMoveSpeed = 0;
	public int spriteMovePattern = Sprite.MOVE_PATTERN_UNKNOWN;
	public long spriteMoveIntervalOn = -1L;
	public long spriteMoveIntervalOff = -1L;
	public float spriteMoveDistanceLimit = -1f;
	public int spriteMoveDirection = Sprite.MOVE_DIRECTION_UNKNOWN;
	public boolean spriteMoveWhenCreated = false;
	public int spriteDestructionBonus = Integer.MIN_VALUE;
	public int spriteGroupKey = -1;
	public int spriteAlertGroupWhenReceiveDamage = -1;
	public float spritePosX = -99999;
	public float spritePosY = -99999;
	public float spritePosZ = -99999;
	public boolean spriteImageFlipX = false;
	public boolean spriteImageFlipY = false;
	public float spriteImageRotate = 0f;
	public boolean useAdjustedSize = false;
	public int inPanel = 0;
	public String spriteSeekSpriteName = null;
	public String spriteName = null;
	public int aimFocusSpriteID = 0;
	public String spriteID = null;
	public boolean spriteBlockExecution = false;
	// randomly chosen interval, used when ticksBetweenGenerations is negative
	private long _ticksBetweenGenerations = 0L;

	/**
	 * The generator is non-solid and bubbles events. It keeps the event so every sprite it
	 * releases reports to it.
	 */
	public SpriteGenerator(AgentShooterEvent parentEvent) {
		super(true);
		position.disableParallaxScrolling = true;
		solid = false;
		bubbleEvents = true;
		mParentEvent = parentEvent;
	}
	
	/**
	 * A negative ticksBetweenGenerations means "random interval up to its absolute value". The
	 * random pick is cached until a generation resets it, so repeated calls in one wait see the
	 * same value. A positive ticksBetweenGenerationsMin then acts as a floor: with -300 and a
	 * minimum of 50, a pick of 20 becomes 50.
	 */
	public long getTicksBetweenGenerations() {
		long ret = ticksBetweenGenerations;
		
		if (ticksBetweenGenerations < 0 && _ticksBetweenGenerations == 0) {
			_ticksBetweenGenerations = Util.getRandom((int) Math.abs(ticksBetweenGenerations));
		}
		if (_ticksBetweenGenerations > 0) {
			ret = _ticksBetweenGenerations;
		}
		
		if (ticksBetweenGenerationsMin > 0) {
			ret = Math.max(ret, ticksBetweenGenerationsMin);
		}
		
		return ret;
	}
	
	/**
	 * Runs once on the first tick. Pushing the last-generation mark back by one interval makes the
	 * first sprite due at once: with an interval of 100 the mark becomes -100, and uptime >= -100
	 * + 100 holds at uptime 0.
	 */
	private void doConfiguration() {
		if (_isConfigured == false) {
			_isConfigured =  true;
			_ticksSinceLastGeneration -= getTicksBetweenGenerations();
		}
	}

	@Override
	protected void processNextInstruction(long millisSinceLastTick) throws Exception {
		
		boolean ret = false;
		
		solid = false;
		bubbleEvents = true;
		
		// A destructed generator stays in the tree until all its sprites are gone. It then unlinks
		// itself from its parent before dispose, so the parent no longer iterates over a disposed
		// child.
		if (isDestructed() == true) {
			if (children.size() <= 0) {
				if (parent != null) {
					parent.children.remove(this);
				}
				this.dispose();
			}
		} else {

			doConfiguration();
			
			if (_generatedSprites >= maxGenerations) {
				ret = true;
			} else if (mIsFinished == false) {
				
				if (_generatedSprites < maxGenerations) {
					
					if (children.size() < generationMaxAlive) {
					
						// A generation is due once the interval has passed since the last one;
						// children still alive count against generationMaxAlive, so a full set of
						// live sprites pauses generation without using up the interval.
						if (uptime >= _ticksSinceLastGeneration + getTicksBetweenGenerations()) {
						
							switch (this.patternType) {
								
								case(PATTERN_WAVE):{
									
									break;
								}
	
								case(PATTERN_MIRROR):{

									ret = flowInstrPatternMirror();
	
									break;
								}
								case(PATTERN_FULLHOUSE):{

									ret = flowInstrPatternFullHouse();								
									
									break;
								}
								case(PATTERN_RIPPLE): {

									ret = flowInstrPatternRipple();								
									
									break;
								}
								case(PATTERN_RELEASE_AT_ORGIN): {

									ret = flowInstrPatternReleaseAtOrgin();
									
									break;
								}
								case(PATTERN_RANDOM): {
									
									ret = flowInstrPatternRandom();
									
									break;
								}
								
							} // switch ends here
	
							// Clear the cached random interval so the next wait picks a fresh one.
							_ticksBetweenGenerations = 0;

						} // _ticksSinceLastGeneration + getTicksBetweenGenerations ends here

					}
				} // max generations ends here
			
				solid = false;

			} // is finished ends here
			
			// Any pattern returning true ends generation. The generator only destructs once its
			// last child has gone, so live sprites finish their course first.
			if (ret == true) {
				mIsFinished = true;
			}
			
			if (mIsFinished == true && children.size() == 0) {
				initDestruct();
			}
		}
	}

	@Override
	protected void renderObject(AgentShooterSoftwareRenderer renderer, Player player) throws RendererException {
	}

	@Override
	public void renderWireframe(AgentShooterSoftwareRenderer renderer, Player player) throws RendererException {
		if (GameOptions.showWireframe == true) {
			// render bounding box
			float left = this.position.getX() * AgentConstants.currentZoomFactor;
			float top = this.position.getY() * AgentConstants.currentZoomFactor;
			float right = left + (this.dimensions.getWidth() * AgentConstants.currentZoomFactor);
			float bottom = top + (this.dimensions.getHeight() * AgentConstants.currentZoomFactor);
			
			// draw bounding box
			renderer.color = Constants.Colors.green;
			renderer.drawLine(left, top, right, top);
			renderer.drawLine(right, top, right, bottom);
			renderer.drawLine(right, bottom, left, bottom);
			renderer.drawLine(left, bottom, left, top);

			renderer.color = Constants.Colors.red;
			renderer.alpha = 0.25f;
			// fill inset by 1 pixel inside the bounds
			renderer.drawRect(left + 1, top + 1, right - 1, bottom -1);
		}		
	}
	
	/**
	 * Lays sprites side by side from the snap edge, each placed one width past the previous child.
	 * True is returned when the next step would no longer fit, which ends generation after this
	 * sprite. Snap values other than left or right leave the sprite at x = 0.
	 */
	private final boolean flowInstrPatternFullHouse() throws Exception{
		Boolean ret = false;
		Sprite prevSprite = (Sprite) children.getLastChild();
		Sprite sprite = releaseSprite();
		float posx = 0;
		
		// configure
		_generatedSprites++;
		
		configureSprite(sprite);
		children.add(sprite);
		
		if (sprite.hasContextPipeline() == false) {
			throw new NullPointerException("Did not get a context");
		}

		// record the time of this generation
		_ticksSinceLastGeneration = uptime;
		
		// calculate screen placement
		float width;
		if (prevSprite != null) {
			width = prevSprite.dimensions.getWidth();
		} else {
			width = sprite.dimensions.getWidth();
		}
		
		switch (snapDirection) {
			case (SNAP_RIGHT): {
				if (prevSprite != null) {
					
					float right = prevSprite.position.X;

					// todo 
					// need to determine if we can get a full set of sprites
					// if so loop back to full
					// if not then ret = true;
					if ((right - (width * 2)) < 0) {
						ret = true;
					}
					
					posx = right - width;
					
				} else {
					posx = this.dimensions.getWidth() - sprite.dimensions.getWidth();
				}
				
				break;
			}
			case (SNAP_LEFT): {
				if (prevSprite != null) {
					
					float left = prevSprite.position.X; 
					
					// todo 
					// need to determine if we can get a full set of sprites
					// if so loop back to full
					// if not then ret = true;
					if ((left + (3 * width)) > this.dimensions.getWidth()) {
						ret = true;
					}
					
					posx = left + width;
					
				} else {
					posx = 0;
				}
				
				break;
			}
		}
		
		sprite.position.X = posx;
		
		return ret;
	}
	
	/**
	 * Picks a random free slot along the generation axis: width for horizontal, height otherwise.
	 * If there is no previous child, the first sprite is released, added and timed right away, and
	 * its size sets the slot size. The search gives up after about eleven tries, and then no
	 * sprite is generated this tick.
	 */
	private final boolean flowInstrPatternRandom() throws Exception{
		boolean ret = false;
		Sprite prevSprite = (Sprite) children.getLastChild();
		Sprite sprite = null;
		boolean isAdded = false;
		float pos = -1;
		float genDimSize;
		
		// get generation dimension
		if (orientation == ORIENTATION_HORIZONTAL) {
			genDimSize = this.dimensions.getWidth();
		} else {
			genDimSize = this.dimensions.getHeight();
		}
		
		// if still generating add sprite
		if (_generatedSprites < maxGenerations) {
			
			float size;
			int loops = 0;
			
			// get the size of prevSprite, the last added sprite
			if (prevSprite != null) {
				if (orientation == ORIENTATION_HORIZONTAL) {
					size =  prevSprite.dimensions.getWidth();
				} else {
					size = prevSprite.dimensions.getHeight();
				}
			} else {
				sprite = releaseSprite();
				configureSprite(sprite);
				children.add(sprite);
				
				if (sprite.hasContextPipeline() == false) {
					throw new NullPointerException("Did not get a context");
				}
				
				if (orientation == ORIENTATION_HORIZONTAL) {
					size =  sprite.dimensions.getWidth();
				} else {
					size = sprite.dimensions.getHeight();
				}
				
				_ticksSinceLastGeneration = uptime;
				isAdded = true;

			}
			
			// todo check if the position is solid

			// determine random position : however need to check to place is clear
			// loop until find a place or fail
			while (pos < 0) {
				
				// get random number based on size
				try {
					// The random range is the space left after the sprite fits. For example, width
					// 500 with size 100 gives 0 to 400. If the call throws, the sprite is centred
					// instead.
					pos = Util.getRandom(Math.abs(genDimSize - size) + 1);
						
				} catch (IllegalArgumentException e) {
					// handle situations where size of this event greater then the generation size
					pos = (genDimSize / 2) - (size / 2);
				}
				
				// check position by looping the existing sprites
				int c = children.size();
				for(int i = 0; i < c; i++) {
					Sprite obj = (Sprite) children.get(i);

					float p;
				
					if (orientation == ORIENTATION_HORIZONTAL) {
						p = obj.position.X;
					} else {
						p = obj.position.Y;
					}
					
					// A slot is rejected when either edge of the candidate falls inside an
					// existing sprite's span. The span uses the last sprite's size for every
					// child.
					if (Util.MathUtil.isBetweenTwoNumbers(pos, p, p + size) == true
						|| Util.MathUtil.isBetweenTwoNumbers(pos + size, p, p + size) == true
					) {
						
						// is not in a clear region so try again
						pos = -1;
						break;
					}
				}
				
				loops +=1;
				
				// A sprite is only taken from the pool once a free position is known, so failed
				// searches do not drain the pool.
				if (pos >= 0) {
					// position found
					
					if (sprite == null) {
						sprite = releaseSprite();
						break;
					}
				} else {
					if (loops > 10) {
						break;
					}
				}
				
			}

			if (sprite != null) {
				_generatedSprites++;
				
				// configure
				configureSprite(sprite);
				
				// adjust life span of the generated sprite if it was set
				if (spriteMaxLifeSpan != Long.MIN_VALUE) {
					sprite.maxLifespan = spriteMaxLifeSpan;
				}
	
				// adjust position of this generated sprite
				if (orientation == ORIENTATION_HORIZONTAL) {
					sprite.position.X = pos;
				} else {
					sprite.position.Y = pos;
				}
				
				if (isAdded == false) {
					children.add(sprite);
				
					if (sprite.hasContextPipeline() == false) {
						throw new NullPointerException("Did not get a context");
					}
				}
				
				// record the time of this generation
				_ticksSinceLastGeneration = uptime;
	
			}
			
		} else {
			ret = true;
		}
		
		return ret;
		
	}
	
	/**
	 * Every sprite starts at the same origin on the snap edge or custom x. Vertical orientation
	 * always uses y = 0. Only parallax is switched off for the horizontal case.
	 */
	private final boolean flowInstrPatternReleaseAtOrgin() throws Exception{
		Boolean ret = false;
		Sprite sprite = null;
		
		float pos = 0;
		
		if (_generatedSprites >= maxGenerations) {
			ret = true;
		} else {
			sprite = this.releaseSprite();
			if (orientation == ORIENTATION_HORIZONTAL) {
				if (snapDirection == SNAP_LEFT) {
					pos = 0;
				} else if (snapDirection == SNAP_RIGHT) {
					pos = this.dimensions.getWidth();
				} else if (snapDirection == SNAP_CUSTOM) {
					pos = snapToCustomPosX;
				}
			} else {
				pos = 0;
			}
		}
		
		if (sprite != null) {
			_generatedSprites++;
			
			// adjust life span of the generated sprite if it was set
			if (spriteMaxLifeSpan != Long.MIN_VALUE) {
				sprite.maxLifespan = spriteMaxLifeSpan;
			}			
			
			// configure
			configureSprite(sprite);
			
			if (orientation == ORIENTATION_HORIZONTAL) {
				sprite.position.X = pos;
				sprite.position.disableParallaxScrolling = true;
			} else {
				sprite.position.Y = pos;
			}
			
			children.add(sprite);

			// record the time of this generation
			_ticksSinceLastGeneration = uptime;
		}
		
		return ret;
	}
	
	private final boolean flowInstrPatternMirror() throws Exception{
		Boolean ret = false;
		Sprite prevSprite = (Sprite) children.getLastChild();
		Sprite sprite = releaseSprite();
		float posx = 0;
		
		// configure
		_generatedSprites++;
		configureSprite(sprite);
		children.add(sprite);
		
		// record the time of this generation
		_ticksSinceLastGeneration = uptime;
		
		// calculate screen placement
		float width;
		if (prevSprite != null) {
			width = prevSprite.dimensions.getWidth();
		} else {
			width = sprite.dimensions.getWidth();
		}
		
		switch (snapDirection) {
			case (SNAP_RIGHT): {
				if (prevSprite != null) {
					
					float right = prevSprite.position.X;

					// todo 
					// need to determine if we can get a full set of sprites
					// if so loop back to full
					// if not then ret = true;
					if ((right - (width * 2)) < 0) {
						ret = true;
					}
					
					posx = right - width;
					
				} else {
					posx = this.dimensions.getWidth() - sprite.dimensions.getWidth();
				}
				
				break;
			}
			case (SNAP_LEFT): {
				if (prevSprite != null) {
					
					float left = prevSprite.position.X; 
					
					// todo 
					// need to determine if we can get a full set of sprites
					// if so loop back to full
					// if not then ret = true;
					if ((left + (3 * width)) > this.dimensions.getWidth()) {
						ret = true;
					}
					
					posx = left + width;
					
				} else {
					posx = 0;
				}
				
				break;
			}
		}
		
		sprite.position.X = posx;
		
		return ret;
	}	
	
	/**
	 * The first sprite is centred. Later ones alternate right and left of centre by whole widths,
	 * using integer halves of the generation count. For example, in width 600 with sprites 100
	 * wide, the centre slot is 250, then 350 (count 2), 150 (count 3), 450 (count 4) and 50 (count
	 * 5).
	 */
	private final boolean flowInstrPatternRipple() throws Exception{
		Boolean ret = false;
		Sprite prevSprite = (Sprite) children.getLastChild();
		Sprite sprite = releaseSprite();
		float posx;
		float calcWidthDivided = this.dimensions.getWidth() / 2;
		
		// configure
		_generatedSprites++;
		configureSprite(sprite);
		children.add(sprite);
		
		// record the time of this generation
		_ticksSinceLastGeneration = uptime;
		
		// calculate screen placement
		float width;
		
		if (prevSprite == null && _generatedSprites <= 1) {
			width = sprite.dimensions.getWidth();
			posx = calcWidthDivided - (width / 2); // start off in the middle
		} else {
			float multi;
			
			if (prevSprite == null) {
				width = sprite.dimensions.getWidth();
			} else {
				width = prevSprite.dimensions.getWidth();
			}
			
			switch (snapDirection) {
				case(SNAP_RIGHT): {
					
					if (Util.MathUtil.isNumberEven(_generatedSprites)) {
						multi = _generatedSprites / 2;
					} else {
						multi = (_generatedSprites / 2) * -1; 
					}
					
					posx = (calcWidthDivided - (width / 2)) + (width * multi);			
					
					break;
				}
				default: {
					
					if (Util.MathUtil.isNumberEven(_generatedSprites)) {
						multi = _generatedSprites / 2;
					} else {
						multi = (_generatedSprites / 2) * -1; 
					}
					
					posx = (calcWidthDivided - (width / 2)) + (width * multi);
					
					break;
				}
			}
			
		}
		
		// check if we're within the screens bounds
		if (posx - (width / 2) < 0 || posx + (width * 1.5f)  > this.dimensions.getWidth()) {
			//todo a better way of calculating when the gen should stop
			ret = true;
		} 
		
		sprite.position.X = posx;
		
		return ret;
	}
	
	/**
	 * When the named pool is empty, its capacity grows by one before release, so generation does
	 * not stall on pool size.
	 */
	private final Sprite releaseSprite() {
		// get resource from cache
		SpritePoolCache.SpritePool pool = scene.getGameContext().spritePoolCache.get(spriteName);
		
		// if necessary increase the pool
		if (pool.getQtyAvailable() == 0) {
			pool.increaseCapacity(1);
		}
		
		// release this resource from the pool
		return (Sprite) pool.releaseFromPool();
	}
	
	/**
	 * Fields left at their sentinel values (MIN_VALUE, -9999, -1, 0 or false) keep the sprite's
	 * own settings. Positive or non-negative values override them.
	 */
	private void configureSprite(Sprite sprite) {
		
		// adjust life span of the generated sprite if it was set
		if (spriteMaxLifeSpan != Long.MIN_VALUE) {
			sprite.maxLifespan = spriteMaxLifeSpan;
		}
		
		// Each sprite's lifespan is shortened by the time already spent generating, so later
		// sprites expire closer to the earlier ones. With 5000 and an interval of 100, the third
		// sprite (_generatedSprites is 3) gets 5000 - 300 = 4700. This may roll the random
		// interval if none is cached yet.
		if (spriteMaxLifeSpan != Long.MIN_VALUE) {
			sprite.maxLifespan = spriteMaxLifeSpan - (this.subtractTicksBetweenGenerations == true ? _generatedSprites * (int) getTicksBetweenGenerations() : 0);
		}
		
		// adjust attach power of this generated sprite if it was set
		if (spriteAttackPower > 0) {
			sprite.attackPower = spriteAttackPower;
		}
		
		// adjust attach interval of this generated sprite if it was set
		if (spriteAttackInterval > 0) {
			sprite.attackInterval = spriteAttackInterval;
		}
		
		// adjust attach rate of this generated sprite if it was set
		if (spriteAttackRate > 0) {
			sprite.attackRate = spriteAttackRate;
		}

		// adjust attach time of this generated sprite if it was set
		if (spriteAttackTime > 0) {
			sprite.attackTime = spriteAttackTime;
		}

		// adjust move speed of this generated sprite if it was set
		if (spriteMoveSpeed > 0) {
			sprite.moveSpeed = spriteMoveSpeed;
		}
		
		if (spriteMoveDistanceLimit >=0) {
			sprite.moveDistanceLimit = spriteMoveDistanceLimit;
		}
		
		if (spriteMoveIntervalOff >= 0) {
			sprite.moveIntervalOff = spriteMoveIntervalOff;
		}
		
		if (spriteMoveIntervalOn >= 0) {
			sprite.moveIntervalOn = spriteMoveIntervalOn;
		}

		// adjust move pattern of this generated sprite if it was set
		if (spriteMovePattern != Sprite.MOVE_PATTERN_UNKNOWN) {
			sprite.movePattern = spriteMovePattern;
		}
		
		// adjust move direction of this generated sprite if it was set
		if (spriteMoveDirection != Sprite.MOVE_DIRECTION_UNKNOWN) {
			sprite.moveDirection = spriteMoveDirection;
		}		

		// adjust destruction bonus of this generated sprite if it was set
		if (spriteDestructionBonus != Integer.MIN_VALUE) {
			sprite.destructionBonus = spriteDestructionBonus;
		}		
		
		// adjust sprite health if it was set
		if (spriteHealth > Integer.MIN_VALUE) {
			sprite.health = spriteHealth;
		}		

		// adjust sprite max damage if it was set
		if (spriteMaxDamage > Integer.MIN_VALUE) {
			sprite.maxDamage = spriteMaxDamage;
		}		
		
		// adjust block on state if it was set
		if (spriteBlockExecutionDuringStates != null) {
			sprite.blockExecutionDuringStates = spriteBlockExecutionDuringStates;
		}
		
		// whether sprites move when created
		sprite.moveWhenCreated = this.spriteMoveWhenCreated;
		
		// adjust image rotation when this generated sprite was set
		if (spriteImageRotate > 0) {
			sprite.imageRotate = spriteImageRotate;
		}

		// adjust image flip on x-axis if it was set
		if (spriteImageFlipX == true) {
			sprite.imageFlipX = true;
		}

		// adjust image flip on y-axis if it was set
		if (spriteImageFlipY == true) {
			sprite.imageFlipY = true;
		}
		
		try {
			if (this.spriteFacingDirection != 0)  {
				sprite.changeFacingDirection(this.spriteFacingDirection);
			}
		} catch (Exception e) {
			;
		}
		
		if (this.spriteGroupKey >= 0) {
			sprite.groupKey = spriteGroupKey;
		}
		
		// 0 turns group alerting off, 1 turns it on, and any other value leaves the sprite
		// unchanged.
		if (this.spriteAlertGroupWhenReceiveDamage > -1) {
			if (spriteAlertGroupWhenReceiveDamage == 0) {
				sprite.alertGroupWhenReceiveDamage = false;
			} else if (spriteAlertGroupWhenReceiveDamage == 1) {
				sprite.alertGroupWhenReceiveDamage = true;
			}
		}
		
		if (aimFocusSpriteID != 0) {
			EngineObject obj = getScene().objectIndex.findById(aimFocusSpriteID);
			
			if (obj instanceof Sprite) {
				sprite.aimFocus = (Sprite)obj;
			}
		}		
		
		sprite.setParentEvent(mParentEvent);
		
		// re-assign the sprite id
		if (Util.StringUtil.isStringNullOrEmpty(spriteID) == false) {
			if (_generatedSprites > 1) {
				sprite.setId(spriteID + (_generatedSprites - 1));
			} else {
				sprite.setId(spriteID);
			}
		}
		
		// Pooled sprites may not have resources yet. An allocation failure is printed and
		// generation continues.
		if (sprite.allocationStatus == EngineObject.ENGINE_OBJECT_ALLOCATION_STATUS_DEALLOCATED) {
			try {
				sprite.allocResources(this.getGameContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	}	
	
	/**
	 * Runs only once. Every child is moved to the leave state, and the generator then removes
	 * itself in later ticks once they are gone.
	 */
	public void initDestruct() {
		if (_isDestructed == false) {
			
			int c = this.children.size();
			for(int i = 0; i < c; i++) {
				Sprite sprite = (Sprite) children.get(i);
				sprite.stateManager.setCurrentState(StateInformation.STATE_LEAVE);
			}
			
			_isDestructed = true;
		}
	}	
	
	public boolean isDestructed() {
		return _isDestructed;
	}

	@Override
	protected void disposeInternals() {
		mParentEvent = null;
	}

	@Override
	protected void mCopyObject(AgentShooterEngineObject copyTo) {
		
	}

	@Override
	public AgentShooterEngineObject cloneObject() {
		return null;
	}

	
}
