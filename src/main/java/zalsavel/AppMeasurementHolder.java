/*
 * Holds one measurement service instance, passing it to zzx.zzz before storing it in a final
 * field.
 */
package zalsavel;

import com.google.android.gms.measurement.internal.zzx;

public final class AppMeasurementHolder {

    private final zzx measurementService;

    public AppMeasurementHolder(zzx measurementService) {
        com.google.android.gms.common.internal.zzx.zzz(measurementService);
        this.measurementService = measurementService;
    }
}
