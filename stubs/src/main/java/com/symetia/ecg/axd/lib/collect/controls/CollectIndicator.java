// Stand-in for the vendor ECG library's CollectIndicator (com.symetia.ecg.axd.lib, not served by any
// registry): a collection progress indicator. The collecting screen only declares a field of this
// type and never uses it.
package com.symetia.ecg.axd.lib.collect.controls;

public class CollectIndicator {
}
