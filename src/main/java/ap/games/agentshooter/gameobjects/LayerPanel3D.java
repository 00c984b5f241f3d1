package ap.games.agentshooter.gameobjects;

import android.graphics.RectF;

import ap.common.Util;
import ap.games.agentengine.Constants;
import ap.games.agentshooter.AgentShooterEngineObject;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.Player;
import ap.games.engine.GameContextException;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;
import ap.games.engine.video.RendererOptions;
import ap.games.engine.video.TextureCache;

/**
 * A textured quad whose four corners each have their own depth, so parallax scrolling can skew it
 * into a perspective panel.
 */
public class LayerPanel3D extends AgentShooterEngineObject {

    /**
     * Built lazily from the screen size on first use and shared by all panels; it is never
     * rebuilt, so a later change to the screen size is not reflected.
     */
    private static RectF _screen = null;

    /**
     * Eight floats as x,y pairs in corner order: top left, top right, bottom right, bottom left.
     * The wireframe pass reuses the values left here by the last render.
     */
    private float[] _dst = new float[8]; // the destination corners
    private float[] _src = new float[8]; // the source corners
    
    public float[] verticesX = new float[4];  // top left, top right, bottom right, bottom left
    public float[] verticesY = new float[4];  // top left, top right, bottom right, bottom left
    public float[] verticesZ = new float[4];  // top left, top right, bottom right, bottom left
    
    public TextureCache.BitmapHolder bitmapHolder = null;       // the currently set bitmap
    public RendererOptions renderOptions = new RendererOptions();

    public long _textureAllocAlphaMillis = 0;
    public boolean isConfigured = false;
    
    /*
     * Constructors
     */

    public LayerPanel3D (){
        super(false);
    }
    
    /*
     * Object Methods
     */

    protected void mAllocResources (AgentShooterGameContext gameContext) throws Exception {

        // Runs only once per allocation: an existing holder or a null resource name leaves the
        // panel unconfigured and unchanged.
        if (bitmapHolder != null || renderOptions.bitmapResourceName == null){
            // the bitmap has already been set, or no resource is named, so bail
            return;
        }

        // no bitmap has been set, try to load one from resources
        // The bitmap size fills in any dimension that is not positive, so an explicit width or
        // height set beforehand wins.
        this.setHolder(gameContext.textures.get(renderOptions.bitmapResourceName));
        renderOptions.bitmapResId = bitmapHolder.resourceId;

        isConfigured = true;
    }

    private final void setHolder (TextureCache.BitmapHolder holder) {
        // Zero or negative means unset; for example, width 0 with a 128x64 bitmap becomes 128
        // while a preset height of 32 is kept.
        if (dimensions.width <= 0) {
            dimensions.width = holder.width;
        }

        if (dimensions.height <= 0) {
            dimensions.height = holder.height;
        }

        bitmapHolder = holder;
    }
    
    protected void mDeallocResources () {

        // Keeps the resource name, so a later allocation can reload the same bitmap.
        if (bitmapHolder != null) {
            isConfigured = false;
            renderOptions.bitmapResId = 0;
            bitmapHolder = null;
        }
    }

    protected void processNextInstruction (long millisSinceLastTick) throws GameContextException {
        ;
    }

    protected void renderObject (AgentShooterSoftwareRenderer renderer, Player player) throws RendererException {

        final float offsetX = position.getX();
        final float offsetY = position.getY();
        // Half the screen size is passed as the parallax centre, so points farther from the centre
        // move more with depth.
        final float difX = (Renderer.screenWidth / 2.0F);
        final float difY = (Renderer.screenHeight / 2.0F);
        
        // apply the parallax scroll to each corner
        _dst[0] = AgentShooterEngineObject.calcParallaxScrollPosition(verticesX[0] + offsetX, verticesZ[0], difX) - offsetX;
        // The offset is added before the parallax shift and removed afterwards, so _dst holds
        // corners relative to the object position, as drawBitmapQuad and the wireframe expect.
        _dst[1] = AgentShooterEngineObject.calcParallaxScrollPosition(verticesY[0] + offsetY, verticesZ[0], difY) - offsetY;
        _dst[2] = AgentShooterEngineObject.calcParallaxScrollPosition(verticesX[1] + offsetX, verticesZ[1], difX) - offsetX;
        _dst[3] = AgentShooterEngineObject.calcParallaxScrollPosition(verticesY[1] + offsetY, verticesZ[1], difY) - offsetY;
        _dst[4] = AgentShooterEngineObject.calcParallaxScrollPosition(verticesX[2] + offsetX, verticesZ[2], difX) - offsetX;
        _dst[5] = AgentShooterEngineObject.calcParallaxScrollPosition(verticesY[2] + offsetY, verticesZ[2], difY) - offsetY;
        _dst[6] = AgentShooterEngineObject.calcParallaxScrollPosition(verticesX[3] + offsetX, verticesZ[3], difX) - offsetX;
        _dst[7] = AgentShooterEngineObject.calcParallaxScrollPosition(verticesY[3] + offsetY, verticesZ[3], difY) - offsetY;
        
        // A corner test alone misses a quad that covers the whole screen or crosses it with every
        // corner off screen; the edge test catches those. The scene position is negated before the
        // screen edges are tested.
        if (isQuadOnScreen(_dst) || screenInQuad(_dst, (getScene().position.X * -1), (getScene().position.Y * -1))){
            
            // the quad is on screen, so draw it
            _src[0] = 0f;                   // top left x
            // The source rectangle is the whole texture in the same corner order as _dst, so
            // corner i of the bitmap maps to corner i of the quad.
            _src[1] = 0f;                   // top left y
            _src[2] = dimensions.width;   // top right x
            _src[3] = 0f;                   // top right y
            _src[4] = dimensions.width;   // bottom right x
            _src[5] = dimensions.height;  // bottom right y
            _src[6] = 0f;                   // bottom left x
            _src[7] = dimensions.height;  // bottom left y

            // Resets alpha that a previous object may have left on the shared renderer.
            renderer.alpha = 1;
            renderer.drawBitmapQuad(bitmapHolder, offsetX, offsetY, _src, _dst, renderOptions.tileMode);
        }
    }

    private final boolean isQuadOnScreen (float[] dest) {
        return (pointVisibleOnScreen(dest[0], dest[1]) || pointVisibleOnScreen(dest[2], dest[3])
                || pointVisibleOnScreen(dest[4], dest[5]) || pointVisibleOnScreen(dest[6], dest[7]));
    }

    /**
     * check to see if any edge of the screen intersects an edge of the quad
     * @return true if so
     */
    private final boolean screenInQuad (float[] quad, float offsetX, float offsetY) {

        // Tests the four screen edges in clockwise order; any single crossing is enough.
        return lineInQuad(quad, 0, 0, Renderer.screenWidth, 0, offsetX, offsetY)  // line from top left to top right of screen
            || lineInQuad(quad, Renderer.screenWidth, 0, Renderer.screenWidth, Renderer.screenHeight, offsetX, offsetY)  // line from top right to bottom right of screen
            || lineInQuad(quad, Renderer.screenWidth, Renderer.screenHeight, 0, Renderer.screenHeight, offsetX, offsetY)  // line from bottom right to bottom left of screen
            || lineInQuad(quad, 0, Renderer.screenHeight, 0, 0, offsetX, offsetY)
            ;
    }

    /**
     * check to see if any given point is on screen
     * @param x
     * @param y
     * @return true if so
     */
    protected final static boolean pointVisibleOnScreen (float x, float y) {

        if (_screen == null) {
            _screen = new RectF(0f, 0f, Renderer.screenWidth, Renderer.screenHeight);
        }

        // RectF.contains treats the right and bottom edges as outside, so a point exactly on the
        // screen width or height counts as off screen.
        return _screen.contains(x, y);
    }

    /**
     * check to see if the line (aX, aY), (bX, bY) intersects any edge of the quad, shifted by (offsetX, offsetY)
     * @return true if so
     */
    protected final static boolean lineInQuad (float[] quad, float aX, float aY, float bX, float bY, float offsetX, float offsetY) {
        boolean isIntersect = false;

        for (int i=0;i < 4;i++){

            // Wraps the last corner back to the first, so the closing edge from bottom left to top
            // left is tested too.
            int j = i + 1;
            if (j == 4){
                j = 0;
            }

            // The quad is shifted by subtracting the offset, which turns its coordinates into the
            // screen's frame.
            if (Util.Geometry.doesLineIntersect(aX, aY, bX, bY,
                    quad[i * 2] - offsetX, quad[(i * 2) + 1] - offsetY,
                    quad[j * 2] - offsetX, quad[(j * 2) + 1] - offsetY) != null){
                // intersection found!
                isIntersect = true;
                break;
            }
        }

        return isIntersect;
    }

    protected void renderWireframe (AgentShooterSoftwareRenderer renderer, Player player) throws RendererException {

        final float offsetX = position.getX();
        final float offsetY = position.getY();

        renderer.color = Constants.Colors.orange;
        renderer.drawLine(_dst[0] + offsetX, _dst[1] + offsetY, _dst[2] + offsetX, _dst[3] + offsetY);
        renderer.drawLine(_dst[2] + offsetX, _dst[3] + offsetY, _dst[4] + offsetX, _dst[5] + offsetY);
        renderer.drawLine(_dst[4] + offsetX, _dst[5] + offsetY, _dst[6] + offsetX, _dst[7] + offsetY);
        renderer.drawLine(_dst[6] + offsetX, _dst[7] + offsetY, _dst[0] + offsetX, _dst[1] + offsetY);
    }

    public AgentShooterEngineObject cloneObject () {

        // Returns a blank panel; none of the vertices, bitmap or options are copied.
        return new LayerPanel3D();
    }

    protected void mCopyObject (AgentShooterEngineObject copyTo) {}
}
