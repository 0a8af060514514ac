/*
 * A channel request type whose two factories match ChannelRequest's and add no behaviour; the
 * no-argument factory passes an empty api name.
 */
package com.cytelix.game.channel.hardgame.http;

import com.cytelix.game.channel.http.ChannelRequest;

public class HardGameRequest extends ChannelRequest {

    protected HardGameRequest(String api) {
        super(api);
    }

    public static HardGameRequest createHardGame() {
        return new HardGameRequest("");
    }

    public static HardGameRequest createHardGame(String api) {
        return new HardGameRequest(api);
    }

}
