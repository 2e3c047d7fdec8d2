/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper (the engine's sound is not rebuilt here):
 * playEffect plays nothing.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public static void playEffect(String path, boolean isLoop) {
	}
}
