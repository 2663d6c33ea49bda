/*
 * Callbacks for a payment outcome: success, or failure with a message.
 */
package com.norridor.cheapclub.AlipayManager;

public interface AlipayManagerListener {
    void alipayGoodsSuccess();
    void alipayGoodsFailed(String message);
}
