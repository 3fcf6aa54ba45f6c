/*
 * Stand-in for the TalkingData game analytics SDK's account (analytics is not rebuilt here):
 * it records each call in standin.Recorder.
 */
package com.tendcloud.tenddata;

import standin.Recorder;

public class TDGAAccount {
    private final String mAccountId;

    private TDGAAccount(String accountId) {
        mAccountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        Recorder.record("TDGAAccount.setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountName(String name) {
        Recorder.record("TDGAAccount.setAccountName " + mAccountId + " " + name);
    }

    public void setGameServer(String server) {
        Recorder.record("TDGAAccount.setGameServer " + mAccountId + " " + server);
    }

    public void setLevel(int level) {
        Recorder.record("TDGAAccount.setLevel " + mAccountId + " " + level);
    }
}
