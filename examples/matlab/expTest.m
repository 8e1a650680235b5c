% Example experiment function for the MATLAB part: takes the parameter JSON string and returns a
% JSON string computed from it, the product of the parameter values.
function resJson = expTest(paramJson)
	params = jsondecode(paramJson);
	values = struct2cell(params);
	resJson = jsonencode(struct('value', prod([values{:}])));
end
