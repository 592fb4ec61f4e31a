package com.install4j.runtime.beans.actions.services;

/**
 * Stops a service.
 */
public class StopServiceAction extends AbstractControlServiceAction {
}
