package ap.games.engine.video;

import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Classe que define um conjunto de opções de renderização.
 */
public class RendererOptions {

	public RectF rectDest = new RectF();

	public Rect rectSrc = new Rect();
	
	public TextureCache.BitmapHolder bitmapHolder = null;

	public int bitmapResId = 0;
	public String bitmapResourceName = null;
	public boolean clipOnlyPixelMultiplier = false;
	/**
	 * Indica se a imagem deve ser invertida no eixo X.
	 */
	public boolean flipX = false;
	/**
	 * Indica se a imagem deve ser invertida no eixo Y.
	 */
	public boolean flipY = false;

	/**
	 * Define o tipo de clipping.<br>
	 * True para fazer o clipping do objeto a <b>RectF</b> definido no atrubuto
	 * <b>rectDest</b>, false para fazer o clipping do objeto com base no
	 * retângulo de sua imagem.
	 */
	public boolean clip = true;
	public boolean debugFlag = false;
	/**
	 * Define o <b>Modo de Preenchimento</b> para a imagem.<br>
	 * O valor padrão é <b>TILE_MODE_STRETCH</b>.
	 * 
	 * @see ap.games.engine.video.Renderer#TILE_MODE_STRETCH
	 */
	public int tileMode = Renderer.TILE_MODE_STRETCH;

	/**
	 * Define o <b>Modo de Ancoragem</b> da imagem.<br>
	 * O valor padrão é <b>ANCHOR_MODE_TOPLEFT</b>.
	 * 
	 * @see ap.games.engine.video.Renderer#ANCHOR_MODE_TOPLEFT
	 */
	public int anchorMode = Renderer.ANCHOR_MODE_TOPLEFT;

	/**
	 * Rotação da imagem
	 */
	public float rotation = 0f;

	public float textureOffsetX = 0f;
	public float textureOffsetY = 0f;

	public float anchorX = 0f;
	public float anchorY = 0f;

	public float zoom = 1.0f;
	public float scale = 1.0f;

	public ColorFilter filter = null;

	/**
	 * Define o nível de detalhe da imagem para dispositivos que suportam o Mip-Mapping.
	 */
	public int levelofDetail = 0;
	
	/**
	 * Construtor default
	 */
	public RendererOptions() {
	}

	/**
	 * Copies only flip, tile mode, rotation, clip, scale, texture offsets, resource id/name and
	 * both rectangles; filter, anchor, zoom, bitmapHolder, levelofDetail and the other flags keep
	 * their defaults. A null source yields a default instance.
	 */
	public RendererOptions(RendererOptions other) {

		if (other != null) {

			this.flipX = other.flipX;
			this.flipY = other.flipY;
			this.tileMode = other.tileMode;
			this.rotation = other.rotation;
			this.clip = other.clip;
			this.scale = other.scale;

			this.textureOffsetX = other.textureOffsetX;
			this.textureOffsetY = other.textureOffsetY;
			this.bitmapResId = other.bitmapResId;
			this.bitmapResourceName = other.bitmapResourceName;
			// Rectangles are copied by value through set(), so later changes to other.rectDest or
			// other.rectSrc do not affect this instance.
			this.rectDest.set(other.rectDest);
			this.rectSrc.set(other.rectSrc);
		}
	}

	/**
	 * Only drops the filter and holder references; the rectangles and resource fields stay usable.
	 */
	public void dispose(){
		this.filter = null;
		this.bitmapHolder = null;
	}

}
