package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;

import java.util.List;

/**
 * Decides where a bean is inserted among its siblings and which beans it may not be moved past.
 */
public interface SequenceValidator {

    int getInsertIndex(Bean bean, List<Bean> siblings);

    boolean isBarrier(Bean bean, Bean dropBean);
}
