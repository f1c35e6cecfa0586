package de.tellalin.tellalin_library.media;

import android.os.IInterface;

/**
 * Binder interface of the licensing service.
 */
public interface ILicensingService extends IInterface{}
