/*
 * Empty marker interface that every screen callback extends, so a presenter's attachView can take
 * any of them and cast it.
 */
package com.welranex.health.View;

public interface View {
}
