package com.fenvatro.tool;

/**
 * Declares no fields or methods.
 */
public class UploadFileTool {

}
