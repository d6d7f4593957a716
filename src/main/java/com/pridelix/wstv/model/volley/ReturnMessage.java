/*
 * Serializable bean for a service reply, holding an integer return code and type plus a message
 * and a content string, each read and written through plain getters and setters.
 */
package com.pridelix.wstv.model.volley;

import java.io.Serializable;

/**
 * Package-private, so only classes in the volley package can use it.
 */
class ReturnMessage implements Serializable
{
	
	private int returnCode;
	private int type;
	private String returnMsg;
	private String content;
	
	public String getContent()
	{
		return content;
	}
	
	public int getReturnCode()
	{
		return returnCode;
	}
	
	public String getReturnMsg()
	{
		return returnMsg;
	}
	
	public int getType()
	{
		return type;
	}
	
	public void setContent(String content)
	{
		this.content = content;
	}
	
	public void setReturnCode(int returnCode)
	{
		this.returnCode = returnCode;
	}
	
	public void setReturnMsg(String returnMsg)
	{
		this.returnMsg = returnMsg;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}
	
}
