package com.cytelix.game.core.interfaces;

/**
 * A publish layer. It declares nothing of its own, so a proxy of it reaches a ChannelSdk-only
 * target.
 */
public interface PublishSdk extends ChannelSdk {
}
