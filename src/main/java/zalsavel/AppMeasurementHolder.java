package zalsavel;

import com.google.android.gms.common.internal.zzab;
import com.google.android.gms.measurement.internal.zzx;

public final class AppMeasurementHolder {

    private final zzx measurementService;

    public AppMeasurementHolder(zzx measurementService) {
        zzab.zzy(measurementService);
        this.measurementService = measurementService;
    }
}
