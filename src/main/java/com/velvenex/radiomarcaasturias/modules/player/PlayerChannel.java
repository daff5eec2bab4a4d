/*
 * Kind of source the player holds, recorded by each play method.
 */
package com.velvenex.radiomarcaasturias.modules.player;

public enum PlayerChannel {
    STREAMING, LOCAL_PODCAST, REMOTE_PODCAST
}
