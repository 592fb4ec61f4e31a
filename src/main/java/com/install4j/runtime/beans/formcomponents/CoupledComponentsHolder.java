package com.install4j.runtime.beans.formcomponents;

import java.util.List;

/**
 * A form component that is coupled with other form components of the same form, given by their
 * ids, so that they are enabled or disabled together with it, or against it when the coupling is
 * inverse.
 */
public interface CoupledComponentsHolder {

    List<String> getCoupledComponentIds();

    void setCoupledComponentIds(List<String> coupledComponentIds);

    boolean isInverseCoupling();

    void setInverseCoupling(boolean inverseCoupling);
}
