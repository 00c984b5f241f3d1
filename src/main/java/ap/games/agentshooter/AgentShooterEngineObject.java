/*
 * Base for shooter game objects. It adds gray-scale inheritance, point hit testing, off-screen
 * tests, parallax-adjusted screen offsets, wireframe debug drawing and pooled or cloned copying to
 * the engine object it extends. Hit testing walks down the child tree from a point, and the first
 * child hit wins before the object tests itself. The overrideOffset methods combine an object's
 * own position with its parent's position and the scene's level scroll. Copying runs copyObject
 * for the shared fields and then the subclass's mCopyObject, while copyChildren rebuilds child
 * collections from sprite and prefab pools or from cloneObject.
 */
package ap.games.agentshooter;

import ap.common.Util;
import ap.games.agentengine.AgentEngineObject;
import ap.games.agentengine.Constants;
import ap.games.agentshooter.gameobjects.Prefab;
import ap.games.agentshooter.gameobjects.Scene;
import ap.games.agentshooter.gameobjects.Sprite;
import ap.games.agentshooter.state.StateInformation;
import ap.games.engine.EngineObject;
import ap.games.engine.EngineObjectCollection;
import ap.games.engine.GameContext;
import ap.games.engine.GameOptions;
import ap.games.engine.IPlayer;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;

public abstract class AgentShooterEngineObject extends AgentEngineObject {
    /**
     * When true, overrideOffsetY ignores the position's offsetY and uses only the X-independent
     * stacked Y of this object and its parent.
     */
    public boolean noDragOffset = false;
    /**
     * Starts in parent mode, so getGrayScale defers to the parent until setGrayScale is called.
     */
    public int grayScaleMode = GRAYSCALE_MODE_PARENT;
    /**
     * Negative means no explicit gray scale was set; getGrayScale then returns 0 unless
     * GRAYSCALE_MODE_PARENT defers to the parent.
     */
    private float _grayScale = (float)-1.0;
    public int maxLifespan = -1;
    public boolean clipChildren = false;

    public AgentShooterEngineObject(boolean canHaveChildren) {
        super(canHaveChildren);
    }

    /**
     * Setting a value switches to GRAYSCALE_MODE_LOCAL, so the object stops inheriting from its
     * parent.
     */
    public void setGrayScale(float grayScale) {
        this.grayScaleMode = GRAYSCALE_MODE_LOCAL;
        this._grayScale = grayScale;
    }

    /**
     * In GRAYSCALE_MODE_PARENT the parent must be an AgentShooterEngineObject and not null, or the
     * cast or the call fails.
     */
    public float getGrayScale() {
        float ret = (float)0.0;
        if((this.grayScaleMode) == GRAYSCALE_MODE_PARENT) {
            // Recurses upward until an ancestor in local mode answers, so a chain of parent-mode
            // objects ends at the nearest local one.
            ret = ((AgentShooterEngineObject)this.parent).getGrayScale();
        } else if(_grayScale >= (float)0.0) {
            ret = _grayScale;
        }
        return(ret);
    }

    public Scene getScene() {
        return((Scene)this.scene);
    }

    /**
     * Narrows the engine's context so subclasses override only the typed overload below; a context
     * of any other type throws ClassCastException.
     */
    protected final void mAllocResources(GameContext gameContext) throws Exception {
        mAllocResources((AgentShooterGameContext)gameContext);
    }

    protected void mAllocResources(AgentShooterGameContext gameContext) throws Exception {
    }

    protected void mDeallocResources() {
    }

    /**
     * Returns the deepest object under the point (x, y), or null when nothing there is hit. The
     * point must fall inside this object's rectangle, whose edges are truncated to int, before any
     * child is tried, so a child lying outside its parent's rectangle is never found. A child hit
     * takes precedence over the object itself, and the object only counts when it is solid.
     */
    public AgentShooterEngineObject compareBoundingRect(float x, float y) {
        AgentShooterEngineObject ret = null;

        float dx = position.getX();
        float dy = position.getY();
        float dw = dx + dimensions.getWidth();
        float dh = dy + dimensions.getHeight();
        if (Util.MathUtil.isBetweenTwoNumbers(x, (int) dx, (int) dw) && Util.MathUtil.isBetweenTwoNumbers(y, (int) dy, (int) dh)) {
            if (bubbleEvents && hasChildren()) {
                int i;
                AgentShooterEngineObject o;
                // reverseParse scans children from index 0 upward; otherwise the scan runs from
                // the last index down. The first hit found ends the scan.
                if (reverseParse) {
                    int c = children.size();
                    for (i = 0; i < c; i++) {
                        if ((o = ((AgentShooterEngineObject) children.get(i)).compareBoundingRect(x, y)) != null) {
                            ret = o;
                            break;
                        }
                    }
                } else {
                    for (i = (children.size() - 1); i >= 0; i--) {
                        if ((o = ((AgentShooterEngineObject) children.get(i)).compareBoundingRect(x, y)) != null) {
                            ret = o;
                            break;
                        }
                    }
                }
            }

            if (ret == null && solid) {

                if (this instanceof Sprite) {
                    Sprite sprite = (Sprite) this;

                    // Example: a sprite 30% through STATE_LEAVE is still hittable and at 60% it is
                    // not; a sprite 30% through STATE_ARRIVE is hittable only if it carries a
                    // power-up.
                    int state = sprite.stateManager.getCurrentState();
                    float percent = sprite.stateManager.getPercentComplete();

                    // only sprites in a hittable state are tested against their collision map
                    if (state != StateInformation.STATE_DESTRUCT && state != StateInformation.STATE_DESTRUCTED && (state != StateInformation.STATE_LEAVE || percent <= (float) 0.50) && state != StateInformation.STATE_LEAVE_DAMAGED && state != StateInformation.STATE_LEAVE_DESTRUCTED
                            && (state != StateInformation.STATE_ARRIVE || percent >= (float) 0.50 || sprite.powerUp != Sprite.POWERUP_NONE)) {
                        // Converts the point to sprite-local coordinates for the collision map,
                        // which also receives the scale, the flips and the size.
                        float x2 = x - sprite.position.getX();
                        float y2 = y - sprite.position.getY();

                        // A power-up sprite counts as hit anywhere in its rectangle; other sprites
                        // need a collision map that contains the point, and a null map means no
                        // hit.
                        if (sprite.powerUp != Sprite.POWERUP_NONE || (sprite.collisionMap != null && sprite.collisionMap.pointInMap(x2, y2, sprite.getScaleFactor(),
                                                                                                sprite.imageFlipX, sprite.imageFlipY,
                                                                                                sprite.dimensions.getWidth(), sprite.dimensions.getHeight()))) {

                            ret = this;
                        }
                    }
                } else {
                    ret = this; //no collision map
                }
            }
        }
        return (ret);
    }

    public int compareTo(AgentShooterEngineObject e) {
        // Z values are truncated to int before subtracting, and the result is clamped to -1..1.
        // For Z 2.7 and 2.1 this gives 2 - 2 = 0, so the two compare equal.
        return (Math.min(1, Math.max(-1, (int) this.position.Z - (int) e.position.Z)));
    }

    protected void disposeInternals() {
        Scene scene = getScene();
        if (scene != null) {
            // Removing the object from the scene's objectIndex and nulling the link makes a second
            // call a no-op.
            scene.objectIndex.remove(this);
            this.scene = null;
        }
    }

    public AgentShooterGameContext getGameContext() {
        return ((AgentShooterGameContext) super.getGameContext());
    }

    public int getMessageHandlerId() {
        return COMPONENT_ID_ENGINE_OBJECT;
    }

    /**
     * FALLOFF_DIRECTION_NONE never counts as off screen, LEFT tests only the left edge, RIGHT only
     * the right, and BOTH both; any other value returns false. The absolute value of the level
     * offset is used, so its sign does not matter.
     */
    public boolean hasFallenOffScreen() {
        boolean ret = false;
        // scene is dereferenced for every direction except NONE, so in those cases the object must
        // belong to a scene.
        Scene scene = getScene();

        //for deletion (and related after fall off screen)
        if (AgentConstants.spriteFalloffDirection == AgentConstants.FALLOFF_DIRECTION_NONE) {
            ret = false; //still on game screen
        } else if (AgentConstants.spriteFalloffDirection == AgentConstants.FALLOFF_DIRECTION_LEFT) {
            // Example: X -150, width 100 and levelOffsetX -30 give -150 + 30 + 100 = -20, so the
            // right edge lies past the left side and the result is true.
            if ((position.getX() + Math.abs(scene.levelOffsetX) + dimensions.getWidth()) <= (float) 0.0) {
                ret = true;
            } else {
                ret = false;
            }

        } else if (AgentConstants.spriteFalloffDirection == AgentConstants.FALLOFF_DIRECTION_RIGHT) {
            if ((position.getX() + Math.abs(scene.levelOffsetX)) >= Renderer.screenWidth) {
                ret = true;
            } else {
                ret = false;
            }

        } else if (AgentConstants.spriteFalloffDirection == AgentConstants.FALLOFF_DIRECTION_BOTH) {
            if (
                    (
                            (position.getX() + Math.abs(scene.levelOffsetX) + dimensions.getWidth()) <= (float) 0.0
                                    ||
                                    (position.getX() + Math.abs(scene.levelOffsetX)) >= Renderer.screenWidth
                    )
                    ) {
                ret = true;
            } else {
                ret = false;
            }
        }


        return (ret);
    }

    public boolean isHangingOffScreen() {
        float width = dimensions.getWidth();
        // With screenWidth 800 and width 100, X 760 puts the right edge at 860, which is past 850,
        // so the result is true; X 740 gives 840 and false. Any X at or below 0 gives true.
        return (position.getX() <= (float) 0 || (position.getX() + width) >= (Renderer.screenWidth + (width / (float) 2.0)));
    }

    public boolean isVisible() {
        float posx = position.getX();
        float width = posx + dimensions.getWidth();
        float screenWidth = Renderer.screenWidth;
        // True when the left edge lies in [0, screenWidth) or the right edge lies in [0,
        // screenWidth]. An object whose left edge is below 0 and whose right edge is beyond
        // screenWidth meets neither test and returns false.
        return ((posx >= (float) 0.0 && posx < screenWidth) ||
                        (width >= (float) 0.0 && width <= screenWidth)
        );
    }

    /**
     * Computes the screen X. It starts from the object's own X and anchors it to the parent's left
     * edge, or with SNAP_POSITION_RIGHT measures it in from the parent's right edge. It then
     * scales the result for parallax about the scene's levelOffsetX.
     */
    protected float overrideOffsetX(boolean noParallaxScrolling, final EngineObject.Position position) {
        float pos = this.position.X;

        // PLACEMENT_ABSOLUTE computes from 0 and adds its own X only at the end, so its X is kept
        // out of the parallax scaling.
        if (this.placement == PLACEMENT_ABSOLUTE) {
            pos = (float) 0.0;
        }

        if (this.parent != null) {
            if (this.position.snapX == SNAP_POSITION_RIGHT) {
                // Right snap is the parent's right edge minus the object's own width and X.
                // Example: a parent at 100 that is 300 wide, with own width 50 and X 10, gives 400
                // - 60 = 340.
                pos = (this.parent.position.getX() + this.parent.dimensions.getWidth()) - (this.dimensions.getWidth() + pos);
            } else {
                pos += this.parent.position.getX();
            }
        }

        float offsetX = 0;
        Scene scene = getScene();

        // A scene does not apply its own level offset to itself.
        if (scene != null && scene != this) {
            offsetX = scene.levelOffsetX;
        }

        if (!noParallaxScrolling) {

            // The offset is removed before scaling and added back afterwards, so depth scales only
            // the distance from the scrolled origin.
            pos = offsetX + calcParallaxScrollPosition(pos - offsetX, this.position.getZ(), (Renderer.screenWidth / (float) 2.0));
        }
        return ((this.placement == PLACEMENT_ABSOLUTE) ? pos + this.position.X : pos);
    }

    /**
     * Uses the same parent anchoring as X, but with SNAP_POSITION_BOTTOM read from the passed
     * position and with no parallax. The passed position's offsetY is added unless noDragOffset is
     * set.
     */
    protected float overrideOffsetY(final Position position) {
        float ret;
        float pos = this.position.Y;
        if (this.parent != null) {
            if (position.snapY == SNAP_POSITION_BOTTOM) {
                pos = (this.parent.position.getY() + this.parent.dimensions.getHeight()) - (this.dimensions.getHeight() + pos);
            } else {
                pos += this.parent.position.getY();
            }
        }

        ret = ((this.noDragOffset) ? (float) 0.0 : position.offsetY) + pos;
        return (ret);
    }

    protected float overrideOffsetZ(Position position) {
        float z = position.Z;
        float offsetZ = position.offsetZ + z;
        // Adds the parent's Z, not the parent's offsetZ.
        return (offsetZ + ((this.parent != null) ? this.parent.position.getZ() : (float) 0.0));
    }

    /**
     * Scales the distance of pos from a center by 1 - posZ/horizonDist, kept between the bounds -4
     * and 4 by keepBetweenTwoNumbers. The center is offset when usePerspective3D is on and 0
     * otherwise. Example with horizonDist 100, Z 50, offset 400 and pos 600: with perspective on
     * the result is 400 + 200 * 0.5 = 500, with it off the result is 600 * 0.5 = 300, and Z 0
     * leaves pos unchanged.
     */
    public final static float calcParallaxScrollPosition(float pos, float posZ, float offset) {
        return ((
                !AgentConstants.usePerspective3D ? (float) 0.0 : offset)
                + ((pos - ((!AgentConstants.usePerspective3D ? (float) 0.0 : offset))) * Util.MathUtil.keepBetweenTwoNumbers(
                ((float) 1.0 - (posZ) / AgentConstants.horizonDist),
                (float) 4.0,
                (float) -4.0)
        )
        );
    }

    /**
     * Casts to the shooter renderer and player; other types throw ClassCastException.
     */
    public final void renderObject(Renderer renderer, IPlayer player) throws Exception {
        renderObject((AgentShooterSoftwareRenderer) renderer, (Player) player);
    }

    protected abstract void renderObject(AgentShooterSoftwareRenderer r, Player player) throws RendererException;

    protected void renderWireframe(final Renderer renderer, final IPlayer player) throws Exception {
        renderWireframe((AgentShooterSoftwareRenderer) renderer, (Player) player);
    }

    protected void renderWireframe(AgentShooterSoftwareRenderer r, Player player) throws RendererException {
        // Draws nothing unless wireframes are enabled. The outline uses position and size scaled
        // by currentZoomFactor.
        if (GameOptions.showWireframe) {
            //outer edges
            float x1 = (this.position.getX() * AgentConstants.currentZoomFactor);
            float y1 = (this.position.getY() * AgentConstants.currentZoomFactor);
            float x2 = (x1 + ((this.dimensions.getWidth() * AgentConstants.currentZoomFactor)));
            float y2 = (y1 + ((this.dimensions.getHeight() * AgentConstants.currentZoomFactor)));

            //draw
            r.color = Constants.Colors.blueLighter;
            r.drawLine(x1, y1, x2, y1);
            r.drawLine(x2, y1, x2, y2);
            r.drawLine(x2, y2, x1, y2);
            r.drawLine(x1, y2, x1, y1);

            // Solid objects also get a yellow rectangle inset by 1 on each side, drawn at alpha
            // 0.25.
            if (this.solid) {
                //inner edges
                x1 += (float) 1;
                y1 += (float) 1;
                x2 -= (float) 1;
                y2 -= (float) 1;

                //draw
                r.color = Constants.Colors.yellow;
                r.alpha = (float) 0.25;
                r.drawRect(x1, y1, x2, y2);
            }
        }
    }

    public abstract AgentShooterEngineObject cloneObject();

    protected abstract void mCopyObject(AgentShooterEngineObject copyTo);

    /**
     * Rebuilds copyTo from copyFrom. With clearCopyTo, existing sprites and prefabs go through
     * initDestruct and other objects are disposed before the collection is cleared. Null entries
     * are skipped on both sides. With deep, each child's own children are copied recursively using
     * the same flags.
     */
    public static void copyChildren(EngineObjectCollection copyTo, EngineObjectCollection copyFrom, boolean clearCopyTo, boolean deep) {
        if (clearCopyTo) {
            for (int i = 0, c = copyTo.size(); i < c; i++) {
                AgentShooterEngineObject bufferObject = (AgentShooterEngineObject) copyTo.get(i);
                if (bufferObject != null) {
                    if (bufferObject instanceof Sprite) {
                        ((Sprite) bufferObject).initDestruct();
                    } else if (bufferObject instanceof Prefab) {
                        ((Prefab) bufferObject).initDestruct();
                    } else {
                        bufferObject.dispose();
                    }
                }
            }
            copyTo.clear();
        }

        for (int i = 0, c = copyFrom.size(); i < c; i++) {
            AgentShooterEngineObject bufferObject = (AgentShooterEngineObject) copyFrom.get(i);
            if (bufferObject != null) {
                if (bufferObject instanceof Sprite) {
                    // A sprite is taken from its spritePool and added as the pool returns it;
                    // unlike a prefab, copyObject is not called on it here.
                    Sprite cloneSprite = ((Sprite) (((Sprite) bufferObject).spritePool.releaseFromPool()));
                    copyTo.add(cloneSprite);
                    if (deep && bufferObject.children.size() > 0) {
                        copyChildren(cloneSprite.children, bufferObject.children, clearCopyTo, deep);
                    }
                } else if (bufferObject instanceof Prefab) {
                    Prefab clonePrefab = ((Prefab) bufferObject).prefabPool.releaseFromPool();
                    ((Prefab) bufferObject).copyObject(clonePrefab);
                    copyTo.add(clonePrefab);
                    if (deep && bufferObject.children.size() > 0) {
                        copyChildren(clonePrefab.children, bufferObject.children, clearCopyTo, deep);
                    }
                } else {
                    // Objects that are neither a sprite nor a prefab are copied through their own
                    // cloneObject.
                    AgentShooterEngineObject cloneObject = bufferObject.cloneObject();
                    copyTo.add(cloneObject);
                    if (deep && bufferObject.children.size() > 0) {
                        copyChildren(cloneObject.children, bufferObject.children, clearCopyTo, deep);
                    }
                }
            }
        }

    }

    /**
     * Copies the shared flags, placement, position and dimensions, then lets the subclass copy its
     * own state through mCopyObject. Gray-scale mode, gray-scale value and children are not
     * copied.
     */
    public final void copyObject(AgentShooterEngineObject copyTo) {
        copyTo.bubbleEvents = this.bubbleEvents;
        copyTo.gravity = this.gravity;
        copyTo.solid = this.solid;
        copyTo.maxLifespan = this.maxLifespan;
        copyTo.noDragOffset = this.noDragOffset;
        copyTo.reverseParse = this.reverseParse;
        copyTo.reverseRender = this.reverseRender;
        copyTo.placement = this.placement;
        copyTo.clipChildren = this.clipChildren;
        copyTo.position.set(this.position);
        copyTo.dimensions.set(this.dimensions);
        mCopyObject(copyTo);
    }

    /**
     * A deep clone passes clearCopyTo as true, so any children the shallow clone already holds are
     * destroyed and replaced by copies of this object's children.
     */
    public AgentShooterEngineObject cloneObject(boolean deep) {
        AgentShooterEngineObject clone = cloneObject();
        if (deep) {
            AgentShooterEngineObject.copyChildren(clone.children, this.children, true, deep);
        }
        return (clone);
    }
}
