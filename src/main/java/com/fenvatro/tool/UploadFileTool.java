/*
 * Declares the UploadFileTool class, which has no members.
 */
package com.fenvatro.tool;

public class UploadFileTool {

}
