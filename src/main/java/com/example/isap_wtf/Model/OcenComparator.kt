package com.example.isap_wtf.Model

import java.util.Comparator

class OcenComparator : Comparator<Ocen> {
    /**
     * Sorts ascending by ocen_sud. A null on either side throws instead of comparing.
     */
    override fun compare(o1: Ocen?, o2: Ocen?): Int {
        // Orders by the ocen_sud value
        return o1?.ocen_sud?.compareTo(o2!!.ocen_sud)!!


    }
}
