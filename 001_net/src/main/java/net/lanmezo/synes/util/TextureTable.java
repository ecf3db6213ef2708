package net.lanmezo.synes.util;

import com.sun.j3d.utils.image.TextureLoader;

import java.util.HashMap;

import javax.media.j3d.Texture;

import net.lanmezo.synes.gui.SceneCore;

/**
 * Loads each texture of the instrument texture dir once and shares it.
 */
public class TextureTable {
	private HashMap<String, Texture> _textures = new HashMap<String, Texture>();

	public Texture getTexture(String file) {
		Texture tex = _textures.get(file);
		if (tex == null) {
			tex = new TextureLoader(SceneCore.getInstrTextureDir() + "/" + file, null).getTexture();
			_textures.put(file, tex);
		}
		return tex;
	}
}
