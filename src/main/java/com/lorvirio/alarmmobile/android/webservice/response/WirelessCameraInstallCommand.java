/*
 * Describes one step of a wireless camera install as a command type, an action, a request type, a
 * URI, a payload, and a list of accepted response type codes.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.businessobject.RequestTypeEnum;

import java.util.ArrayList;

public class WirelessCameraInstallCommand 
{
	private int commandType;
	private int commandAction;
	private RequestTypeEnum requestType;
	private String uri;
	private String payload;
	/**
	 * The same list object is stored and returned, so changes a caller makes to it after setting
	 * it are visible here.
	 */
	private ArrayList<Integer> validResponseTypes;

	public int getCommandType()
	{
		return commandType;
	}

	public void setCommandType(int commandType)
	{
		this.commandType = commandType;
	}

	public RequestTypeEnum getRequestType()
	{
		return requestType;
	}

	/**
	 * Takes the numeric request type and stores the RequestTypeEnum that
	 * RequestTypeEnum.fromTypeId maps it to, so getRequestType returns the enum rather than the
	 * number.
	 */
	public void setRequestType(int requestType)
	{
		this.requestType = RequestTypeEnum.fromTypeId(requestType);
	}

	public String getUri()
	{
		return uri;
	}

	public void setUri(String uri)
	{
		this.uri = uri;
	}

	public String getPayload()
	{
		return payload;
	}

	public void setPayload(String payload)
	{
		this.payload = payload;
	}

	public ArrayList<Integer> getValidResponseTypes()
	{
		return validResponseTypes;
	}

	public void setValidResponseTypes(ArrayList<Integer> validResponseTypes)
	{
		this.validResponseTypes = validResponseTypes;
	}

	public int getCommandAction() {
		return commandAction;
	}

	public void setCommandAction(int commandAction) {
		this.commandAction = commandAction;
	}

	public void setCommandId(int commandId)
	{
	}

	public void setErrorResponseTypes(ArrayList<Integer> errorResponseTypes)
	{
	}

	public void setJumpTo(int jumpTo)
	{
	}

	public void setPayloadVariables(ArrayList<WirelessCameraInstallPayloadVariable> payloadVariables)
	{
	}

	public void setPort(String port)
	{
	}

	public void setServer(String server)
	{
	}

	public void setSplitOn(ArrayList<String> splitOn)
	{
	}
}
