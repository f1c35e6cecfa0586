package de.tellalin.tellalin_library.media;

import android.os.IInterface;

/**
 * Binder interface for license results.
 */
public interface ILicenseResultListener extends IInterface {}
