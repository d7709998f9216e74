package com.renbezo;

import java.io.Serializable;

/**
 * A video ad's settings: its close icon, opt-out, close delay (ms) and the delays (s) after which
 * the ad ends once closed, clicked or played to its end.
 */
public final class AdParams implements Serializable {

    public String closeIconUrl;
    public String optOut;
    public long closeDelay;
    public long closeRefreshDelay;
    public long clickRefreshDelay;
    public long videoEndRefreshDelay;
}
