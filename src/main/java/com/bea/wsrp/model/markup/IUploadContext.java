package com.bea.wsrp.model.markup;

/**
 * Data a user uploads with a form.
 */
public interface IUploadContext {
}
